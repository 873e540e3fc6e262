package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.Filter;

final class TextShadowClickListener
  extends ModeClickListener
{
  private final int index;
  private final Filter[] items;
  
  TextShadowClickListener(EditMenuController controller, Filter[] items, int index)
  {
    super(controller);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // setTextShadow is called rather than setBubbleShadow, unlike
    // StyleSelectClickListener which takes the same Filter array.
    controller.listener.setTextShadow(items[index]);
  }
}
