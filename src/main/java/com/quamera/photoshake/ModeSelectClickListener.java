package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.ViewMode;

final class ModeSelectClickListener
  extends ModeClickListener
{
  private final int index;
  private final ViewMode[] items;
  
  ModeSelectClickListener(EditMenuController paramEditMenuController, ViewMode[] items, int index)
  {
    super(paramEditMenuController);
    this.items = items;
    this.index = index;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Applies the view mode at items[index] after the base class has switched modes, so its reset
    // runs first.
    fragment.listener.setViewMode(items[index]);
  }
}
