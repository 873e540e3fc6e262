package com.quamera.photoshake.frame;

/**
 * Round and Cutted apply to the frame's outer corners only; RoundCell and CuttedCell to every
 * corner of every cell.
 */
public enum CornerStyle {
    None,
    Round,
    RoundCell,
    Cutted,
    CuttedCell
}
