package com.quamera.photoshake;

import android.view.View;

final class DisableOptionClickListener
  extends ModeClickListener
{
  DisableOptionClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Always turns highlight off, regardless of which view was clicked.
    fragment.listener.setHighlight(false);
  }
}
