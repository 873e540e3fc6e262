package com.quamera.photoshake;

import android.view.View;

final class OpacityDownClickListener
  extends ModeClickListener
{
  OpacityDownClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Always lowers the opacity, whichever button id triggered the click.
    controller.listener.changeOpacity(false);
  }
}
