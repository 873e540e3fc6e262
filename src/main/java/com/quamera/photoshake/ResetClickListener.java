package com.quamera.photoshake;

import android.view.View;

final class ResetClickListener
  extends ModeClickListener
{
  ResetClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Calls editText after the base mode switch; RefreshClickListener is the one that calls reshake.
    fragment.listener.editText();
  }
}
