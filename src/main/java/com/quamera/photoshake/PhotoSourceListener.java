package com.quamera.photoshake;

import android.content.DialogInterface;

/**
 * Item positions follow R.array.photo_sources: 0 camera, 1 folder picker, 2 gallery, 3 Wi-Fi
 * import. Any other value only re-enables the shake detector.
 */
final class PhotoSourceListener implements DialogInterface.OnClickListener {
	final PhotoPickPage page;
	
	PhotoSourceListener(PhotoPickPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		dialog.dismiss();

		if (choice == 0) {
			PhotoPickPage.launchCamera(page.getActivity());
		} else if (choice == 1) {
			PhotoPickPage.launchPicker(page.getActivity(), true);
		} else if (choice == 2) {
			PhotoPickPage.launchGallery(page.getActivity());
		} else if (choice == 3) {
			PhotoPickPage.launchPicker(page.getActivity(), false);
		}

		page.activity.getShakeDetector().enable();
	}
}
