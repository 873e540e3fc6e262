package com.quamera.photoshake;

import android.content.DialogInterface;

/**
 * Canceling the source dialog re-enables the shake detector that was disabled when it opened.
 */
final class PhotoSourceCancelListener implements DialogInterface.OnCancelListener {
	final PhotoPickPage page;
	
	PhotoSourceCancelListener(PhotoPickPage page) {
		this.page = page;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		page.activity.getShakeDetector().enable();
	}
}
