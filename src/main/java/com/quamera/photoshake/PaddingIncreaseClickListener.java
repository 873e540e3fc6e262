package com.quamera.photoshake;

import android.view.View;

final class PaddingIncreaseClickListener
  extends ModeClickListener
{
  private final View checkedView;
  
  PaddingIncreaseClickListener(EditMenuController paramEditMenuController, View paramView)
  {
    super(paramEditMenuController);
    checkedView = paramView;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // checkedView's selection at click time picks the target: border padding when selected, cell
    // padding otherwise.
    if (checkedView.isSelected()) {
      fragment.listener.changeBorderPadding(true);
    } else {
      fragment.listener.changeCellPadding(true);
    }
  }
}
