package com.quamera.photoshake;

/**
 * What PhotoEditView has to rebuild on its next draw, from the widest to the narrowest.
 */
enum DirtyType {
    /** The whole frame and every cell */
    All,
    /** Only the selected photo cell */
    SelectedImage,
    /** The photo cells listed with the request */
    SpecifiedImages,
    /** Only the balloons and stickers over the frame */
    FloatingObjs,
    /** Nothing is rebuilt; the cached image and the selection are drawn again */
    Redraw
}
