package com.quamera.photoshake;

import android.view.View;

final class RotateClickListener
  extends ModeClickListener
{
  private final int index;
  private final int[] values;
  
  RotateClickListener(EditMenuController paramEditMenuController, int[] paramArrayOfInt, int paramInt)
  {
    super(paramEditMenuController);
    values = paramArrayOfInt;
    index = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // An index outside values throws ArrayIndexOutOfBoundsException on click, not at construction.
    fragment.listener.rotatePhoto(values[index]);
  }
}
