package com.quamera.photoshake;

import android.view.View;

final class FromAlbumClickListener
  extends ModeClickListener
{
  FromAlbumClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Only the from_album button opens the choice of photo source.
    fragment.listener.changePhoto(paramView.getId() != R.id.from_album);
  }
}
