package com.quamera.photoshake;

/**
 * How much PhotoEditView.refresh rebuilds: Init also (re)allocates the bitmaps, BuildFramePath
 * rebuilds the frame outline and the cell shapes, DrawOnly only redraws.
 */
public enum EditStep {
    Init,
    BuildFramePath,
    DrawOnly
}
