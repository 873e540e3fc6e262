package com.quamera.photoshake;

import android.view.View;

final class MoveClickListener
  extends ModeClickListener
{
  private final int index;
  private final Direction[] items;
  
  MoveClickListener(EditMenuController paramEditMenuController, Direction[] paramArrayOfDirection, int paramInt)
  {
    super(paramEditMenuController);
    items = paramArrayOfDirection;
    index = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // The direction is looked up on each click, so an out-of-range index fails only then.
    fragment.listener.movePhoto(items[index]);
  }
}
