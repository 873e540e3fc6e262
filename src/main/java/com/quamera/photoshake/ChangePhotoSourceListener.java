package com.quamera.photoshake;

import android.content.DialogInterface;

/**
 * Photo source of the edit page's from_album: 0 camera (1005), 1 folder picker (1004), 2 gallery
 * (1006), as on the photo pick page. EditPage puts the result into the selected cell.
 */
final class ChangePhotoSourceListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ChangePhotoSourceListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		dialog.dismiss();

		if (choice == 0) {
			PhotoPickPage.launchCamera(activity);
		} else if (choice == 1) {
			PhotoPickPage.launchPicker(activity, true);
		} else if (choice == 2) {
			PhotoPickPage.launchGallery(activity);
		}
	}
}
