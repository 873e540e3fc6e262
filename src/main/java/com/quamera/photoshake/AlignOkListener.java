/*
 * Ends ChangeTextActivity with RESULT_OK after its text and alignment are put into the result
 * intent.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

/**
 * Returns the text and its alignment in the "text" and "alignment" extras.
 */
final class AlignOkListener implements View.OnClickListener {
	final ChangeTextActivity activity;

	private final EditText edit;

	AlignOkListener(ChangeTextActivity activity, EditText edit) {
		this.activity = activity;
		this.edit = edit;
	}

	@Override
	public final void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("text", edit.getText().toString());
		// The alignment is read when the button is clicked, so it is whichever value the left,
		// center or right button last stored on the activity.
		data.putExtra("alignment", activity.alignment);
		// The result is set before finish so the caller receives it when this activity closes.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
