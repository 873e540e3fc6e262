package com.quamera.photoshake;

import android.view.View;

/**
 * Subclasses call super.onClick first, so the mode switch and reset run before their own action.
 */
class ModeClickListener
  implements View.OnClickListener
{
  final EditMenuController controller;
  
  ModeClickListener(EditMenuController controller)
  {
    this.controller = controller;
  }
  
  public void onClick(View view)
  {
    // Only a click on a different button switches the current mode
    if (controller.lastButtonId != view.getId())
    {
      controller.lastButtonId = view.getId();
      controller.cancelHelp();
      controller.listener.clearOverlay();
    }
  }
}
