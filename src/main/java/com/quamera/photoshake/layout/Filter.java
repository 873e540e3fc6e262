package com.quamera.photoshake.layout;

/** Shadow styles of balloons, stickers and their text. */
public enum Filter {
   None,
   RightDown, // offset to the lower right
   Ambient    // blurred all around
}
