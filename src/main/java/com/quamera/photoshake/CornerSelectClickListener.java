/*
 * Passes the corner style at a fixed index of a shared CornerStyle array to the edit listener,
 * after the base class handles any mode switch.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.frame.CornerStyle;

final class CornerSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final CornerStyle[] items;
  
  CornerSelectClickListener(EditMenuController controller, CornerStyle[] items, int index)
  {
    super(controller);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    controller.listener.setCutStyle(items[index]);
  }
}
