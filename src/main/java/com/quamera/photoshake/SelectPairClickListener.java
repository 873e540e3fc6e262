package com.quamera.photoshake;

import android.view.View;

final class SelectPairClickListener
  extends ModeClickListener
{
  private final View sibling;
  
  SelectPairClickListener(EditMenuController paramEditMenuController, View paramView)
  {
    super(paramEditMenuController);
    sibling = paramView;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Selection moves to the clicked view; a second click on it leaves both states alone.
    if (!paramView.isSelected())
    {
      paramView.setSelected(true);
      sibling.setSelected(false);
    }
  }
}
