package com.quamera.photoshake;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Reports a market licence check to MainActivity.checkLicense: a refusal or an error appends its
 * text to the builder, and every outcome sets result.done.
 */
final class LicenseCallback implements LicenseCheckerCallback
{
    final MainActivity activity;

    private final StringBuilder errors;

    private final LicenseResult result;

    LicenseCallback(final MainActivity activity, final StringBuilder errors, final LicenseResult result) {
        this.activity = activity;
        this.errors = errors;
        this.result = result;
    }

    @Override
    public final void allow() {
        this.result.done = true;
    }

    @Override
    public final void dontAllow() {
        this.errors.append("This application is not licensed.");
        this.result.done = true;
    }

    @Override
    public final void applicationError(final ApplicationErrorCode errorCode) {
        this.errors.append("License check failed: ").append(errorCode);
        this.result.done = true;
    }
}
