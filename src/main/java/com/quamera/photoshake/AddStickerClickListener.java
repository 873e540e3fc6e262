package com.quamera.photoshake;

import android.view.View;

final class AddStickerClickListener
  extends ModeClickListener
{
  AddStickerClickListener(EditMenuController paramEditMenuController)
  {
    super(paramEditMenuController);
  }
  
  public final void onClick(View paramView)
  {
    super.onClick(paramView);
    // Picks a sticker after the base class has handled any mode switch.
    fragment.listener.pickSticker();
  }
}
