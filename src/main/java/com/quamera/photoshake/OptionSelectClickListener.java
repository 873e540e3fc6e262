/*
 * Adds a balloon of the type at a fixed index of a shared BalloonType array; the base onClick runs
 * first to handle a switch of buttons.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.BalloonType;

final class OptionSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final BalloonType[] items;
  
  OptionSelectClickListener(EditMenuController controller, BalloonType[] items, int index)
  {
    super(controller);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    controller.listener.addBalloon(items[index]);
  }
}
