package com.quamera.photoshake;

import android.view.View;

final class PaddingDecreaseClickListener
  extends ModeClickListener
{
  private final View borderView;
  
  PaddingDecreaseClickListener(EditMenuController paramEditMenuController, View paramView)
  {
    super(paramEditMenuController);
    borderView = paramView;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Mirrors PaddingIncreaseClickListener: decreases the border padding when borderView is
    // selected, otherwise the cell padding.
    if (borderView.isSelected()) {
      fragment.listener.changeBorderPadding(false);
    } else {
      fragment.listener.changeCellPadding(false);
    }
  }
}
