package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.frame.FrameShape;

final class PinkingSelectClickListener
  extends ModeClickListener
{
  private final int index;
  
  PinkingSelectClickListener(EditMenuController paramEditMenuController, int paramInt)
  {
    super(paramEditMenuController);
    index = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // index is an ordinal into FrameShape.values(), so reordering FrameShape constants changes
    // which shape is chosen.
    fragment.listener.setFrameShape(FrameShape.values()[index]);
  }
}
