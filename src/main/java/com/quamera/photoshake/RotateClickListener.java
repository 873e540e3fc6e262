package com.quamera.photoshake;

import android.view.View;

final class RotateClickListener
  extends ModeClickListener
{
  private final int index;
  private final int[] angles;
  
  RotateClickListener(EditMenuController paramEditMenuController, int[] paramArrayOfInt, int paramInt)
  {
    super(paramEditMenuController);
    angles = paramArrayOfInt;
    index = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // An index outside angles throws ArrayIndexOutOfBoundsException on click, not at construction.
    fragment.listener.rotatePhoto(angles[index]);
  }
}
