package com.quamera.photoshake;

import android.view.View;

final class TagToggleClickListener
  extends ModeClickListener
{
  private final int msgId;
  private final View panel;
  private final int level;
  
  TagToggleClickListener(EditMenuController controller, View panel, int level, int msgId)
  {
    super(controller);
    this.panel = panel;
    this.level = level;
    this.msgId = msgId;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // A tagged view passes -1 (no help message) instead of msgId
    EditMenuController.togglePanel(controller, view, panel, level, view.getTag() != null ? -1 : msgId);
    // Clearing the tag means only the first click after tagging passes -1; later clicks pass
    // msgId.
    view.setTag(null);
  }
}
