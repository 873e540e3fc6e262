package com.quamera.photoshake;

import android.view.View;

final class FlipClickListener
  extends ModeClickListener
{
  private final int flag;
  
  FlipClickListener(EditMenuController paramEditMenuController, int paramInt)
  {
    super(paramEditMenuController);
    flag = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Flag zero flips horizontally; any other value flips vertically.
    fragment.listener.flipPhoto(flag == 0);
  }
}
