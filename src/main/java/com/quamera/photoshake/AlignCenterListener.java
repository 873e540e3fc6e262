package com.quamera.photoshake;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

/**
 * Aligns the text to the center, as the "alignment" extra "center" does in onCreate.
 */
final class AlignCenterListener implements View.OnClickListener {
	final ChangeTextActivity activity;

	private final EditText edit;

	AlignCenterListener(ChangeTextActivity activity, EditText edit) {
		this.activity = activity;
		this.edit = edit;
	}

	@Override
	public final void onClick(View v) {
		activity.alignment = "center";
		edit.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
	}
}
