// Stand-in for the T store licence client's com.quamera.common.ActivityTask (the client is served
// by no registry).
package com.quamera.common;

import android.app.Activity;

import com.quamera.license.LicenseCallback;

/**
 * Asks the store whether the app is licensed. The stand-in store always refuses.
 */
public class ActivityTask {
	public ActivityTask(Activity activity) {
	}

	public void run(LicenseCallback callback) {
		callback.onResult(0, "This application is not licensed.");
	}
}
