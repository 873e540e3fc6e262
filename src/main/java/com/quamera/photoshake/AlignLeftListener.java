package com.quamera.photoshake;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

/**
 * Aligns the text to the left, as the "alignment" extra "left" does in onCreate.
 */
final class AlignLeftListener implements View.OnClickListener {
	final ChangeTextActivity activity;

	private final EditText edit;

	AlignLeftListener(ChangeTextActivity activity, EditText edit) {
		this.activity = activity;
		this.edit = edit;
	}

	@Override
	public final void onClick(View v) {
		activity.alignment = "left";
		edit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}
}
