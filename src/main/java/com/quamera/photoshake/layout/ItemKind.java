package com.quamera.photoshake.layout;

/** Kinds of floating object. */
public enum ItemKind {
   TextBalloon,
   Sticker
}
