package com.quamera.photoshake;

import android.view.View;

final class OpacityDownClickListener
  extends ModeClickListener
{
  OpacityDownClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Always lowers the opacity, whichever button id triggered the click.
    fragment.listener.changeOpacity(false);
  }
}
