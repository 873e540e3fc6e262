// Stand-in for the Android Market License Verification Library's
// com.android.vending.licensing.LicenseCheckerCallback (the library is served by no registry).
package com.android.vending.licensing;

/**
 * Receives the outcome of a licence check.
 */
public interface LicenseCheckerCallback {
	/** The app is licensed. */
	void allow();

	/** The app is not licensed. */
	void dontAllow();

	/** The check could not be made. */
	void applicationError(ApplicationErrorCode errorCode);

	public enum ApplicationErrorCode {
		INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS,
		INVALID_PUBLIC_KEY, MISSING_PERMISSION
	}
}
