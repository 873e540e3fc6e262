package com.quamera.photoshake;

import android.view.View;

final class InverseToggleClickListener
  extends ModeClickListener
{
  private final int flag;
  
  InverseToggleClickListener(EditMenuController paramEditMenuController, int paramInt)
  {
    super(paramEditMenuController);
    flag = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Snapping is enabled only for flag zero; every other flag value disables it.
    fragment.listener.setSnap(flag == 0);
  }
}
