// Stand-in for the legacy AdMob SDK's com.google.ads.AdSize (the SDK is served by no registry).
package com.google.ads;

/**
 * A banner size in dp.
 */
public class AdSize {
	/** The standard 320x50 banner. */
	public static final AdSize a = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
