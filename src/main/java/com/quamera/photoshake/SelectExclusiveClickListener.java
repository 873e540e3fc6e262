package com.quamera.photoshake;

import android.view.View;

final class SelectExclusiveClickListener
  extends ModeClickListener
{
  private final View sibling;
  
  SelectExclusiveClickListener(EditMenuController paramEditMenuController, View paramView)
  {
    super(paramEditMenuController);
    sibling = paramView;
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Clicking an already selected view changes nothing; otherwise it takes selection from
    // sibling.
    if (!paramView.isSelected())
    {
      paramView.setSelected(true);
      sibling.setSelected(false);
    }
  }
}
