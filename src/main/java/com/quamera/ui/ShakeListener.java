package com.quamera.ui;

/**
 * Told by ShakeDetector when the phone is shaken.
 */
public interface ShakeListener {
    void onShake();
}
