package com.quamera.photoshake;

import android.view.View;

final class FlipClickListener
  extends ModeClickListener
{
  private final int flag;
  
  FlipClickListener(EditMenuController controller, int flag)
  {
    super(controller);
    this.flag = flag;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Flag zero flips horizontally; any other value flips vertically.
    controller.listener.flipPhoto(flag == 0);
  }
}
