/*
 * Sets the view mode at a fixed index of a shared ViewMode array, after the base class clears help
 * and overlay when the button changes.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.ViewMode;

final class ModeSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final ViewMode[] items;
  
  ModeSelectClickListener(EditMenuController controller, ViewMode[] items, int index)
  {
    super(controller);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    controller.listener.setViewMode(items[index]);
  }
}
