package com.quamera.photoshake;

import android.view.View;

final class TagToggleClickListener
  extends ModeClickListener
{
  private final int msgId;
  private final View panel;
  private final int level;
  
  TagToggleClickListener(EditMenuController paramEditMenuController, View panel, int level, int msgId)
  {
    super(paramEditMenuController);
    this.panel = panel;
    this.level = level;
    this.msgId = msgId;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // A tagged view passes -1 (no help message) instead of msgId
    EditMenuController.togglePanel(fragment, paramView, panel, level, paramView.getTag() != null ? -1 : msgId);
    // Clearing the tag means only the first click after tagging passes -1; later clicks pass
    // msgId.
    paramView.setTag(null);
  }
}
