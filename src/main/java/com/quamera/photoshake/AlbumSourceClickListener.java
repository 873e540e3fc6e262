package com.quamera.photoshake;

import android.view.View;

final class AlbumSourceClickListener
  extends ModeClickListener
{
  AlbumSourceClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Animation is turned on for every button except the from_album one.
    fragment.listener.setAnimated(paramView.getId() != R.id.from_album);
  }
}
