/*
 * Handles a click on one colour choice by first running the inherited click handling, then sending
 * the fill, stroke and text colours at this choice's index to the controller's listener.
 */
package com.quamera.photoshake;

import android.view.View;

final class BalloonColorClickListener
  extends ModeClickListener
{
  /**
   * The same index reads all three arrays, so each must be longer than it.
   */
  private final int index;
  private final int[] strokeColors;
  private final int[] textColors;
  private final int[] fillColors;
  
  BalloonColorClickListener(EditMenuController controller, int[] fillColors, int index, int[] strokeColors, int[] textColors)
  {
    super(controller);
    this.fillColors = fillColors;
    this.index = index;
    this.strokeColors = strokeColors;
    this.textColors = textColors;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    controller.listener.setBubbleColors(fillColors[index], strokeColors[index], textColors[index]);
  }
}
