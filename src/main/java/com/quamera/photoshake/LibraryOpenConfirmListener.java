/*
 * Opens the library screen when the dialog shown after a library save is answered with result 0.
 */
package com.quamera.photoshake;

import android.content.Intent;

import com.quamera.ui.DialogListener;

final class LibraryOpenConfirmListener implements DialogListener {
	
	final LibrarySaveTask task;

	LibraryOpenConfirmListener(LibrarySaveTask task) {
		this.task = task;
	}

	@Override
	public final void onDialogResult(int which) {
		// Any other result leaves the user on the current screen.
		if (which == 0) {
			Intent intent = new Intent(this.task.screen.activity, LibraryActivity.class);
			this.task.screen.activity.startActivity(intent);
		}
	}
}
