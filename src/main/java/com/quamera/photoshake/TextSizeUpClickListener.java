package com.quamera.photoshake;

import android.view.View;

final class TextSizeUpClickListener
  extends ModeClickListener
{
  TextSizeUpClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Always enlarges the text; TextSizeDownClickListener shrinks it.
    fragment.listener.changeTextSize(true);
  }
}
