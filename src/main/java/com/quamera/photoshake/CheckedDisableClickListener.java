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
    // Mirrors the enable listener: decreases the border padding when checkedView is selected,
    // otherwise the cell padding.
    if (checkedView.isSelected()) {
      fragment.listener.changeBorderPadding(false);
    } else {
      fragment.listener.changeCellPadding(false);
    }
  }
}
