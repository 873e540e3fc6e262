package com.quamera.photoshake;

import android.view.View;

final class EnableClickListener
  extends ModeClickListener
{
  EnableClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Always raises the opacity; DisableClickListener lowers it.
    fragment.listener.changeOpacity(true);
  }
}
