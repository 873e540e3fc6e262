package com.quamera.photoshake;

import android.view.View;

final class RevertClickListener
  extends ModeClickListener
{
  RevertClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // The revert runs after the base class has handled any mode switch.
    controller.listener.revertPhoto();
  }
}
