package com.quamera.photoshake;

import android.graphics.Color;
import android.view.View;

final class VignetteClickListener
  extends ModeClickListener
{
  VignetteClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Dispatch by button id; unknown ids do nothing beyond the base mode switch.
    switch (paramView.getId())
    {
    case R.id.black_vignet:
      fragment.listener.setVignetteColor(Color.BLACK);
      break;
    case R.id.white_vignet:
      fragment.listener.setVignetteColor(Color.WHITE);
      break;
    case R.id.no_vignet:
      fragment.listener.setVignetteColor(0);
      break;
    case R.id.vignet_color:
      // Integer.MIN_VALUE differs from the three values above, so this button passes a value none
      // of the others use.
      fragment.listener.setVignetteColor(Integer.MIN_VALUE);
      break;
    case R.id.inc_vignet:
      fragment.listener.changeVignetteStrength(true);
      break;
    case R.id.dec_vignet:
      fragment.listener.changeVignetteStrength(false);
      break;
    default:
      break;
    }
  }
}
