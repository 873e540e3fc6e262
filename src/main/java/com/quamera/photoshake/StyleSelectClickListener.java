package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.Filter;

final class StyleSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final Filter[] items;
  
  StyleSelectClickListener(EditMenuController controller, Filter[] items, int index)
  {
    super(controller);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Only sets the filter; TextShadowClickListener takes the same Filter array but calls
    // setTextShadow instead.
    controller.listener.setBubbleShadow(items[index]);
  }
}
