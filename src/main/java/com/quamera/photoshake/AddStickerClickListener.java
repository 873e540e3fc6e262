package com.quamera.photoshake;

import android.view.View;

final class AddStickerClickListener
  extends ModeClickListener
{
  AddStickerClickListener(EditMenuController controller)
  {
    super(controller);
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    // Picks a sticker after the base class has handled any mode switch.
    controller.listener.pickSticker();
  }
}
