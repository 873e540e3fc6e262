package com.quamera.ui;

import android.graphics.Bitmap;

/**
 * Supplies the thumbnails that Gallery loads. Called on Gallery's worker thread.
 */
public interface ThumbnailProvider {
    Bitmap getThumbnail(int position);
}
