package com.quamera.photoshake;

import android.view.View;

/**
 * Moves on to the prompt dialog only when the activity reports the photos as loaded.
 */
final class ShakeClickListener implements View.OnClickListener {
	final PhotoPickPage page;
	
	ShakeClickListener(PhotoPickPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (page.toast != null)
			page.toast.cancel();

		if (page.activity.checkPhotosLoaded()) {
			page.getActivity().showPromptDialog(true);
		}
	}
}
