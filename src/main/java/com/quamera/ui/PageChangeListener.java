package com.quamera.ui;

/**
 * Told by HorizontalPager when another page becomes the current one.
 */
public interface PageChangeListener {
    void onPageSelected(int page);
}
