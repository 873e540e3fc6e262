package com.quamera.photoshake;

import android.view.View;

final class BalloonTextClickListener
  extends ModeClickListener
{
  BalloonTextClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Edits the selected balloon's text after the base mode switch.
    fragment.listener.editText();
  }
}
