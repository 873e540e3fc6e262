package com.quamera.photoshake;

import android.view.View;

final class PaddingIncreaseClickListener
  extends ModeClickListener
{
  private final View borderView;
  
  PaddingIncreaseClickListener(EditMenuController paramEditMenuController, View paramView)
  {
    super(paramEditMenuController);
    borderView = paramView;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // borderView's selection at click time picks the target: border padding when selected, cell
    // padding otherwise.
    if (borderView.isSelected()) {
      fragment.listener.changeBorderPadding(true);
    } else {
      fragment.listener.changeCellPadding(true);
    }
  }
}
