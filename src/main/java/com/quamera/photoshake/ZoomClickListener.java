package com.quamera.photoshake;

import android.view.View;

final class ZoomClickListener
  extends ModeClickListener
{
  private final int flag;
  
  ZoomClickListener(EditMenuController paramEditMenuController, int paramInt)
  {
    super(paramEditMenuController);
    flag = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Flag zero zooms in; every other flag value zooms out.
    fragment.listener.zoomPhoto(flag == 0);
  }
}
