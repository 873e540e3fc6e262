package com.quamera.photoshake;

/**
 * The four values taken by setCellStyle in EditorCallbacks.
 */
public enum Direction
{
    Left, 
    Right, 
    Up, 
    Down;
}
