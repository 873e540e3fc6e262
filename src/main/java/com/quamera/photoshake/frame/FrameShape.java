package com.quamera.photoshake.frame;

/**
 * Pinking shapes of the frame's edge. None is a plain rectangle; every other ordinal minus one
 * indexes FrameBorder's path data, so the order must stay.
 */
public enum FrameShape {
    None,
    Square,
    Zigzag,
    Notch,
    Arch,
    Bump,
    Scallop,
    Cusp,
    Step,
    Trapezoid,
    Pin
}
