package com.quamera.photoshake;

import android.view.View;

final class OpacityUpClickListener
  extends ModeClickListener
{
  OpacityUpClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Always raises the opacity; OpacityDownClickListener lowers it.
    fragment.listener.changeOpacity(true);
  }
}
