// Stand-in for the Cauly ad SDK's com.cauly.android.ad.aj, its ad settings (the SDK is served by no
// registry).
package com.cauly.android.ad;

/**
 * Ad settings. The stand-in keeps none, as it calls no ad server.
 */
public class aj {
	public aj() {
	}

	/** Sets the app code, the charge type ("CPC") and the SDK's targeting and display options. */
	public static void a(String appCode, String chargeType, String option1, String option2,
			String option3, String option4, String option5, boolean flag) {
	}
}
