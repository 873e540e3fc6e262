package com.quamera.photoshake;

/**
 * The screens of MainActivity, in tab-bar order; the order decides the slide direction.
 */
public enum MainTab {
	SelectPhoto,
	Edit,
	Share
}
