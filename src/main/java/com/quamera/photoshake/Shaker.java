package com.quamera.photoshake;

import com.quamera.photoshake.layout.PhotoshakeDocument;

/**
 * The shake: lays the picked photos out at random (template, cell order, cell colours and
 * pinking) and opens the edit screen on the result.
 */
final class Shaker {
	private final MainActivity activity;

	Shaker(MainActivity activity, boolean showTypePrompt) {
		this.activity = activity;
	}

	final void shake() {
		PhotoshakeDocument project = activity.getProject();
		// computeLayout needs the template, and resetPhotoPositions needs the layout.
		project.randomizeTemplate();
		project.computeLayout();
		project.resetPhotoPositions();
		project.shufflePhotos();
		project.randomizeColors();
		project.randomizePinkingStyle();
		activity.switchTab(MainTab.Edit);
	}
}
