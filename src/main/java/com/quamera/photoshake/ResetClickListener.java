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
    // Calls redo after the base mode switch; RefreshClickListener is the one that calls reset.
    fragment.listener.redo();
  }
}
