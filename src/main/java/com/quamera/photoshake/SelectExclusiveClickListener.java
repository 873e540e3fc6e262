/*
 * Selects the clicked view and deselects its sibling, doing nothing if it is already selected, so
 * the pair behaves like two radio buttons.
 */
package com.quamera.photoshake;

import android.view.View;

final class SelectExclusiveClickListener
  extends ModeClickListener
{
  private final View sibling;
  
  SelectExclusiveClickListener(EditMenuController controller, View sibling)
  {
    super(controller);
    this.sibling = sibling;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    if (!view.isSelected())
    {
      view.setSelected(true);
      sibling.setSelected(false);
    }
  }
}
