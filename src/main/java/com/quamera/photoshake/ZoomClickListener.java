package com.quamera.photoshake;

import android.view.View;

final class ZoomClickListener
  extends ModeClickListener
{
  private final int flag;
  
  ZoomClickListener(EditMenuController controller, int flag)
  {
    super(controller);
    this.flag = flag;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Flag zero zooms in; every other flag value zooms out.
    controller.listener.zoomPhoto(flag == 0);
  }
}
