package com.quamera.photoshake;

import com.cauly.android.ad.AdListener;

/**
 * The Cauly banner's listener. MainActivity does nothing on ad events.
 */
final class CaulyAdListener implements AdListener
{
    final MainActivity activity;

    CaulyAdListener(final MainActivity activity) {
        this.activity = activity;
    }
}
