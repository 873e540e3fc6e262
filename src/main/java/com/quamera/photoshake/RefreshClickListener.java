package com.quamera.photoshake;

import android.view.View;

final class RefreshClickListener
  extends ModeClickListener
{
  RefreshClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    // Read before super.onClick may change it; a difference means this click switched modes.
    int lastClickedId = fragment.lastButtonId;
    super.onClick(paramView);
    if (lastClickedId != fragment.lastButtonId) {
      fragment.showHelp(R.string.help_frame_handler, false);
    }
    if (fragment.openPanel != null) {
      fragment.closeTopPanel();
    }
    fragment.listener.reshake();
  }
}
