/*
 * Starts a library save task when the confirmation dialog answers with result 0.
 */
package com.quamera.photoshake;

import com.quamera.ui.DialogListener;

final class LibrarySaveConfirmListener implements DialogListener {
	final LibrarySaveClickListener clickListener;

	LibrarySaveConfirmListener(LibrarySaveClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onDialogResult(int which) {
		if (which == 0) {
			LibrarySaveTask task = new LibrarySaveTask(this.clickListener.screen);
			// The task takes no parameters; it reads the project from the screen's activity.
			task.execute();
		}
	}
}
