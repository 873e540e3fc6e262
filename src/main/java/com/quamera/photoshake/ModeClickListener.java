package com.quamera.photoshake;

import android.view.View;

/**
 * Subclasses call super.onClick first, so the mode switch and reset run before their own action.
 */
class ModeClickListener
  implements View.OnClickListener
{
  final EditMenuController fragment;
  
  ModeClickListener(EditMenuController paramEditMenuController)
  {
    fragment = paramEditMenuController;
  }
  
  public void onClick(View paramView)
  {
    // Only a click on a different button switches the current mode
    if (fragment.lastButtonId != paramView.getId())
    {
      fragment.lastButtonId = paramView.getId();
      fragment.cancelHelp();
      fragment.listener.clearOverlay();
    }
  }
}
