package com.quamera.photoshake;

import android.view.View;

final class CheckedDisableClickListener
  extends ModeClickListener
{
  private final View checkedView;
  
  CheckedDisableClickListener(EditMenuController paramEditMenuController, View paramView)
  {
    super(paramEditMenuController);
    checkedView = paramView;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Mirrors the enable listener: clears lock when checkedView is selected, otherwise hides
    // guides.
    if (checkedView.isSelected()) {
      fragment.listener.setLocked(false);
    } else {
      fragment.listener.setShowGuides(false);
    }
  }
}
