/*
 * Asks for confirmation before saving the image to the gallery.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

final class GallerySaveClickListener implements View.OnClickListener {

	final ShareScreen screen;

	GallerySaveClickListener(ShareScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		// Nothing is saved here; GallerySaveConfirmListener starts the save only after the dialog
		// answers.
		Dialogs.show(this.screen.getActivity(), -1, R.string.save_to_gallery,
				DialogButton.YesNo,
				new GallerySaveConfirmListener(this));
	}

}
