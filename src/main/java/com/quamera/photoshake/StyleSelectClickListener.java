package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.Filter;

final class StyleSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final Filter[] items;
  
  StyleSelectClickListener(EditMenuController paramEditMenuController, Filter[] items, int index)
  {
    super(paramEditMenuController);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Only sets the filter; TextShadowClickListener takes the same Filter array but calls
    // setTextShadow instead.
    fragment.listener.setBubbleShadow(items[index]);
  }
}
