package com.quamera.photoshake;

import android.content.DialogInterface;

/**
 * Canceling the ratio dialog re-enables the shake detector that was disabled when it opened.
 */
final class PaperRatioCancelListener implements DialogInterface.OnCancelListener {
	final PhotoPickPage page;
	
	PaperRatioCancelListener(PhotoPickPage page) {
		this.page = page;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		page.activity.getShakeDetector().enable();
	}
}
