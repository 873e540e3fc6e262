package com.quamera.photoshake;

import android.view.View;

final class TextSizeDownClickListener
  extends ModeClickListener
{
  TextSizeDownClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Always shrinks the text, regardless of which view was clicked.
    fragment.listener.changeTextSize(false);
  }
}
