package com.quamera.photoshake;

import android.view.View;

final class RotateClickListener
  extends ModeClickListener
{
  private final int index;
  private final int[] angles;
  
  RotateClickListener(EditMenuController controller, int[] angles, int index)
  {
    super(controller);
    this.angles = angles;
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // An index outside angles throws ArrayIndexOutOfBoundsException on click, not at construction.
    controller.listener.rotatePhoto(angles[index]);
  }
}
