/*
 * Applies the paper ratio picked in the ratio dialog to the project, refreshes the layout button's
 * icon to match and re-enables the shake detector.
 */
package com.quamera.photoshake;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import com.quamera.photoshake.frame.PaperRatio;
import com.quamera.photoshake.layout.PhotoshakeDocument;

final class PaperRatioListener implements DialogInterface.OnClickListener {
	final PhotoPickPage page;
	
	/**
	 * Same order as the dialog's item array, since onClick indexes it with the tapped position.
	 */
	private final PaperRatio[] ratios;
	private final PhotoshakeDocument project;

	PaperRatioListener(PhotoPickPage page, PaperRatio[] ratios, PhotoshakeDocument project) {
		this.page = page;
		this.ratios = ratios;
		this.project = project;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (dialog != null)
				dialog.dismiss();

			float customRatio = 1.0f;

			// The custom ratio is screen height over twice the width; a 480 by 800 screen gives
			// 800 / 960, about 0.83. Other ratios pass 1.0.
			if (ratios[which] == PaperRatio.Custom) {
				DisplayMetrics metrics = page.activity
						.getResources().getDisplayMetrics();
				customRatio = (float) metrics.heightPixels
						/ (float) (metrics.widthPixels * 2);
				project.setPaperSize(ratios[which], customRatio);
			}

			project.setPaperSize(ratios[which], customRatio);
			View layoutButton = page.getContentView().findViewById(
					R.id.layout);
			page.updateButtonIcon(layoutButton);
			page.activity.getShakeDetector().enable();
		} catch (Exception e) {}
	}
}
