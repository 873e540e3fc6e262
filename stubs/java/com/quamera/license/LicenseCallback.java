// Stand-in for the T store licence client's com.quamera.license.LicenseCallback (the client is
// served by no registry).
package com.quamera.license;

/**
 * Receives the outcome of a store licence check.
 */
public interface LicenseCallback {
	/** The check could not be made. */
	void onError();

	/** The store's answer: code 1 means licensed; any other code comes with a message. */
	void onResult(int code, String message);
}
