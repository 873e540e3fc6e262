/*
 * Keeps one of two views selected: clicking the unselected one selects it and clears the sibling,
 * while re-clicking changes nothing.
 */
package com.quamera.photoshake;

import android.view.View;

final class SelectPairClickListener
  extends ModeClickListener
{
  private final View sibling;
  
  SelectPairClickListener(EditMenuController controller, View sibling)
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
