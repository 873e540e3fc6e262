package com.quamera.photoshake;

/**
 * The four values taken by movePhoto in EditorCallbacks.
 */
public enum Direction
{
    Left, 
    Right, 
    Up, 
    Down;
}
