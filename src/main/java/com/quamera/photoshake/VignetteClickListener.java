/*
 * Routes each vignette button by view id to a color or strength change; ids not listed still get
 * the base mode handling but nothing else.
 */
package com.quamera.photoshake;

import android.graphics.Color;
import android.view.View;

final class VignetteClickListener
  extends ModeClickListener
{
  VignetteClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    switch (view.getId())
    {
    case R.id.black_vignet:
      controller.listener.setVignetteColor(Color.BLACK);
      break;
    case R.id.white_vignet:
      controller.listener.setVignetteColor(Color.WHITE);
      break;
    case R.id.no_vignet:
      // The no_vignet case passes 0, which differs from Color.BLACK since black carries full
      // alpha.
      controller.listener.setVignetteColor(0);
      break;
    case R.id.vignet_color:
      controller.listener.setVignetteColor(Integer.MIN_VALUE);
      break;
    case R.id.inc_vignet:
      controller.listener.changeVignetteStrength(true);
      break;
    case R.id.dec_vignet:
      controller.listener.changeVignetteStrength(false);
      break;
    default:
      break;
    }
  }
}
