package com.quamera.photoshake;

import android.view.View;

final class EnableOptionClickListener
  extends ModeClickListener
{
  EnableOptionClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Always enlarges the text; DisableOptionClickListener shrinks it.
    fragment.listener.changeTextSize(true);
  }
}
