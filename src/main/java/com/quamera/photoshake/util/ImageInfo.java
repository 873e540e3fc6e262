/*
 * Holds an image's file path and orientation value, as filled in by queryImageInfo.
 */
package com.quamera.photoshake.util;

public final class ImageInfo {
    public String path;
    public int orientation;

    public ImageInfo(String path, int orientation) {
        this.path = path;
        this.orientation = orientation;
    }
}
