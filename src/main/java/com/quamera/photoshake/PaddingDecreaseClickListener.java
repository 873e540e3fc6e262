package com.quamera.photoshake;

import android.view.View;

final class PaddingDecreaseClickListener
  extends ModeClickListener
{
  private final View borderView;
  
  PaddingDecreaseClickListener(EditMenuController controller, View borderView)
  {
    super(controller);
    this.borderView = borderView;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Mirrors PaddingIncreaseClickListener: decreases the border padding when borderView is
    // selected, otherwise the cell padding.
    if (borderView.isSelected()) {
      controller.listener.changeBorderPadding(false);
    } else {
      controller.listener.changeCellPadding(false);
    }
  }
}
