package com.quamera.ui;

import android.graphics.Bitmap;

/**
 * Supplies the thumbnails that ThumbnailLoader loads. Called on ThumbnailLoader's worker thread.
 */
public interface ThumbnailProvider {
    Bitmap getThumbnail(int position);
}
