package com.quamera.photoshake;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

/**
 * Aligns the text to the right, as the "alignment" extra "right" does in onCreate.
 */
final class AlignRightListener implements View.OnClickListener {
	final ChangeTextActivity activity;

	private final EditText edit;

	AlignRightListener(ChangeTextActivity activity, EditText edit) {
		this.activity = activity;
		this.edit = edit;
	}

	@Override
	public final void onClick(View v) {
		activity.alignment = "right";
		edit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}
}
