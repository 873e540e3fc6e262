package com.quamera.photoshake.layout;

/** Where a touch lands on a cell or a floating object. */
public enum HitArea {
   None,
   Move,
   Delete,
   ResizeBody,
   MoveTail,
   MoveBody
}
