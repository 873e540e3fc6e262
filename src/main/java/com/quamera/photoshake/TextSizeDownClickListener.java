package com.quamera.photoshake;

import android.view.View;

final class TextSizeDownClickListener
  extends ModeClickListener
{
  TextSizeDownClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Always shrinks the text, regardless of which view was clicked.
    controller.listener.changeTextSize(false);
  }
}
