/*
 * Finishes the main activity when the exit warning dialog reports 0; any other result keeps it
 * open.
 */
package com.quamera.photoshake;

import com.quamera.ui.DialogListener;

final class ExitConfirmListener implements DialogListener {
	final BackClickListener parent;
	
	ExitConfirmListener(BackClickListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Wraps the activity in a new BackClickListener only so that it can be reached through parent.
	 */
	ExitConfirmListener(MainActivity activity) {
		this(new BackClickListener(activity));
	}
	
	@Override
	public final void onDialogResult(int which) {
		if (which == 0)
			parent.activity.finish();
	}
}
