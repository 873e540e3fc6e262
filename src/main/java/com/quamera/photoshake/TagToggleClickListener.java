package com.quamera.photoshake;

import android.view.View;

final class TagToggleClickListener
  extends ModeClickListener
{
  private final int defaultValue;
  private final View target;
  private final int value;
  
  TagToggleClickListener(EditMenuController paramEditMenuController, View paramView, int paramInt1, int paramInt2)
  {
    super(paramEditMenuController);
    target = paramView;
    value = paramInt1;
    defaultValue = paramInt2;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // A tagged view passes -1 instead of the default value
    EditMenuController.togglePanel(fragment, paramView, target, value, paramView.getTag() != null ? -1 : defaultValue);
    // Clearing the tag means only the first click after tagging passes -1; later clicks pass the
    // default.
    paramView.setTag(null);
  }
}
