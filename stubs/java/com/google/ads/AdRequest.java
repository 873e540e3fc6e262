// Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest (the SDK is served by no registry).
package com.google.ads;

/**
 * A request for one ad. The stand-in sends nothing.
 */
public class AdRequest {
	public AdRequest() {
	}

	public void a() {
	}
}
