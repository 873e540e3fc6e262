package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.frame.CornerStyle;

final class CornerSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final CornerStyle[] items;
  
  CornerSelectClickListener(EditMenuController paramEditMenuController, CornerStyle[] paramArrayOfCornerStyle, int paramInt)
  {
    super(paramEditMenuController);
    items = paramArrayOfCornerStyle;
    index = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // The cut style is read from items[index] on each click; an out-of-range index throws only
    // then.
    fragment.listener.setCutStyle(items[index]);
  }
}
