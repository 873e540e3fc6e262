package com.quamera.photoshake.frame;

/**
 * Kinds of frame. Passed between activities by ordinal, so the order must stay.
 */
public enum PhotoType {
    Single,
    Instant,
    Multi,
    Grid,
    Wide,
    Wallpaper
}
