package com.quamera.photoshake;

import android.view.View;

/**
 * Moves on to the prompt dialog only when the activity reports the photos as loaded. MainActivity's
 * to_shake tab uses the MainActivity form, which goes back to the photo pick screen.
 */
final class ShakeClickListener implements View.OnClickListener {
	final PhotoPickPage page;
	MainActivity activity;
	
	ShakeClickListener(MainActivity activity) {
		this.page = null;
		this.activity = activity;
	}
	
	ShakeClickListener(PhotoPickPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (page == null) {
			activity.switchTab(MainTab.SelectPhoto);
			return;
		}
		if (page.toast != null)
			page.toast.cancel();

		if (page.activity.checkPhotosLoaded()) {
			page.getActivity().shake(true);
		}
	}
}
