package com.quamera.photoshake;

import android.view.View;

final class FromAlbumClickListener
  extends ModeClickListener
{
  FromAlbumClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Only the from_album button opens the choice of photo source.
    controller.listener.changePhoto(view.getId() != R.id.from_album);
  }
}
