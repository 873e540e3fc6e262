package com.quamera.photoshake;

import com.quamera.ui.ShakeListener;

/**
 * Shake action. It does the same as the shake button, but it is ignored unless the
 * activity is resumed.
 */
final class DeviceShakeListener implements ShakeListener {
	final PhotoPickPage page;
	
	DeviceShakeListener(PhotoPickPage page) {
		this.page = page;
	}

	@Override
	public final void onShake() {
		if (page.activity.isResumed()) {
			if (page.toast != null)
				page.toast.cancel();

			if (page.activity.checkPhotosLoaded()) {
				page.getActivity().shake(true);
			}
		}
	}
}
