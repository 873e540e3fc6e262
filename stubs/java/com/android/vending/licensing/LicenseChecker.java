// Stand-in for the Android Market License Verification Library's
// com.android.vending.licensing.LicenseChecker, the client of the licence server (the library
// and the server are served by no registry).
package com.android.vending.licensing;

import android.content.Context;

/**
 * Asks the licence server whether the app is licensed. The stand-in server always refuses,
 * whatever the policy or key.
 */
public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}

	public synchronized void onDestroy() {
	}
}
