package com.quamera.photoshake;

import android.view.View;

final class PaddingIncreaseClickListener
  extends ModeClickListener
{
  private final View borderView;
  
  PaddingIncreaseClickListener(EditMenuController controller, View borderView)
  {
    super(controller);
    this.borderView = borderView;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // borderView's selection at click time picks the target: border padding when selected, cell
    // padding otherwise.
    if (borderView.isSelected()) {
      controller.listener.changeBorderPadding(true);
    } else {
      controller.listener.changeCellPadding(true);
    }
  }
}
