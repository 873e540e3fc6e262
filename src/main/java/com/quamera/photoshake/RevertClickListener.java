package com.quamera.photoshake;

import android.view.View;

final class RevertClickListener
  extends ModeClickListener
{
  RevertClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // The revert runs after the base class has handled any mode switch.
    fragment.listener.revertPhoto();
  }
}
