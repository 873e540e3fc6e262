/*
 * Asks for confirmation before saving the project to the library.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

final class LibrarySaveClickListener implements View.OnClickListener {
	final ShareScreen screen;

	LibrarySaveClickListener(ShareScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		// The save itself starts only from LibrarySaveConfirmListener.
		Dialogs.show(this.screen.getActivity(), -1, R.string.save_to_library,
				DialogButton.YesNo,
				new LibrarySaveConfirmListener(this));
	}
}
