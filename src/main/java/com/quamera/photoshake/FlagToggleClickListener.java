package com.quamera.photoshake;

import android.view.View;

final class FlagToggleClickListener
  extends ModeClickListener
{
  private final int flag;
  
  FlagToggleClickListener(EditMenuController paramEditMenuController, int paramInt)
  {
    super(paramEditMenuController);
    flag = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Shadow is enabled only when the flag is zero; any other value disables it.
    fragment.listener.setShadow(flag == 0);
  }
}
