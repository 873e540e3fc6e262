/*
 * Button handler that runs the inherited ModeClickListener click handling first, then passes true
 * to the edit listener's changeTextSize.
 */
package com.quamera.photoshake;

import android.view.View;

final class TextSizeUpClickListener
  extends ModeClickListener
{
  TextSizeUpClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Always enlarges the text; TextSizeDownClickListener shrinks it.
    controller.listener.changeTextSize(true);
  }
}
