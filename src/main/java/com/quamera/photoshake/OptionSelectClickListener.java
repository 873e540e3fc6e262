package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.BalloonType;

final class OptionSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final BalloonType[] items;
  
  OptionSelectClickListener(EditMenuController paramEditMenuController, BalloonType[] items, int index)
  {
    super(paramEditMenuController);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // The balloon type comes from items[index] on each click; the base mode switch has already
    // run.
    fragment.listener.addBalloon(items[index]);
  }
}
