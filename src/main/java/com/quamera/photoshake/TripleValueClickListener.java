package com.quamera.photoshake;

import android.view.View;

final class TripleValueClickListener
  extends ModeClickListener
{
  private final int index;
  private final int[] secondValues;
  private final int[] thirdValues;
  private final int[] values;
  
  TripleValueClickListener(EditMenuController paramEditMenuController, int[] paramArrayOfInt1, int paramInt, int[] paramArrayOfInt2, int[] paramArrayOfInt3)
  {
    super(paramEditMenuController);
    values = paramArrayOfInt1;
    index = paramInt;
    secondValues = paramArrayOfInt2;
    thirdValues = paramArrayOfInt3;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // All three arrays share index, so each must be at least index + 1 long or the click throws.
    fragment.listener.setBubbleColors(values[index], secondValues[index], thirdValues[index]);
  }
}
