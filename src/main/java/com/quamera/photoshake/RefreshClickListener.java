/*
 * Calls reshake on each click, closing any open top panel first.
 */
package com.quamera.photoshake;

import android.view.View;

final class RefreshClickListener
  extends ModeClickListener
{
  RefreshClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    // Read before super.onClick overwrites it, so the help shows only when switching from another
    // button.
    int lastClickedId = controller.lastButtonId;
    super.onClick(view);
    if (lastClickedId != controller.lastButtonId) {
      controller.showHelp(R.string.help_frame_handler, false);
    }
    if (controller.openPanel != null) {
      controller.closeTopPanel();
    }
    controller.listener.reshake();
  }
}
