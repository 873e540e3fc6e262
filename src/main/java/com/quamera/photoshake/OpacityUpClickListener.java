/*
 * Passes each click to the base ModeClickListener first, then calls changeOpacity on the
 * controller's listener to raise the opacity.
 */
package com.quamera.photoshake;

import android.view.View;

final class OpacityUpClickListener
  extends ModeClickListener
{
  OpacityUpClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Always raises the opacity; OpacityDownClickListener lowers it.
    controller.listener.changeOpacity(true);
  }
}
