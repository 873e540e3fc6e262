package com.quamera.photoshake;

/**
 * The outcome flag of one licence check. The callback sets it on another thread while
 * MainActivity.checkLicense polls it, hence volatile.
 */
final class LicenseResult
{
    final MainActivity activity;

    volatile boolean done;

    LicenseResult(final MainActivity activity) {
        this.activity = activity;
    }
}
