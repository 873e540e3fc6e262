package com.quamera.photoshake;

import android.view.View;

final class PaddingDecreaseClickListener
  extends ModeClickListener
{
  private final View checkedView;
  
  PaddingDecreaseClickListener(EditMenuController paramEditMenuController, View paramView)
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
