/*
 * Sets the frame shape whose FrameShape ordinal equals index, after the base class handles any
 * change of pressed button.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.frame.FrameShape;

final class PinkingSelectClickListener
  extends ModeClickListener
{
  private final int index;
  
  PinkingSelectClickListener(EditMenuController controller, int index)
  {
    super(controller);
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    controller.listener.setFrameShape(FrameShape.values()[index]);
  }
}
