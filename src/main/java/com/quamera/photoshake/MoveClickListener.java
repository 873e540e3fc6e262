/*
 * Moves the photo in the direction held at a fixed index of a shared array, once the base
 * mode-switch handling has run.
 */
package com.quamera.photoshake;

import android.view.View;

final class MoveClickListener
  extends ModeClickListener
{
  private final int index;
  private final Direction[] items;
  
  MoveClickListener(EditMenuController controller, Direction[] items, int index)
  {
    super(controller);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    controller.listener.movePhoto(items[index]);
  }
}
