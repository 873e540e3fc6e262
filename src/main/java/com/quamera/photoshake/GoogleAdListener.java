package com.quamera.photoshake;

import com.google.ads.AdListener;

/**
 * The AdMob banner's listener. MainActivity does nothing on ad events.
 */
final class GoogleAdListener implements AdListener
{
    final MainActivity activity;

    GoogleAdListener(final MainActivity activity) {
        this.activity = activity;
    }
}
