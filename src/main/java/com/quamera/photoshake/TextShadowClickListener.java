package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.Filter;

final class TextShadowClickListener
  extends ModeClickListener
{
  private final int index;
  private final Filter[] items;
  
  TextShadowClickListener(EditMenuController paramEditMenuController, Filter[] paramArrayOfFilter, int paramInt)
  {
    super(paramEditMenuController);
    items = paramArrayOfFilter;
    index = paramInt;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // setTextShadow is called rather than setBubbleShadow, unlike
    // StyleSelectClickListener which takes the same Filter array.
    fragment.listener.setTextShadow(items[index]);
  }
}
