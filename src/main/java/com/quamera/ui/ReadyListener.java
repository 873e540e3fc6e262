package com.quamera.ui;

/**
 * Told by Toolbar when the phone is shaken.
 */
public interface ReadyListener {
    void onReady();
}
