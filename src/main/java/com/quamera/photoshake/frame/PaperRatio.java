package com.quamera.photoshake.frame;

/**
 * Paper sizes. Square, Landscape and Portrait are for most types, Horizontal and Vertical for
 * Wide, and the rest for Wallpaper (Custom takes its ratio from the screen).
 */
public enum PaperRatio {
    Square,
    Landscape,
    Portrait,
    Horizontal,
    Vertical,
    Custom,
    _1024x600,
    _800x480,
    _480x320,
    _320x240
}
