package com.quamera.photoshake;

import android.view.View;

final class BalloonTextClickListener
  extends ModeClickListener
{
  BalloonTextClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Edits the selected balloon's text after the base mode switch.
    controller.listener.editText();
  }
}
