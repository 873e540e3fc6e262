package com.quamera.photoshake;

import android.view.View;

final class ColorClickListener extends ModeClickListener {
    private final int[] colors;
    private final int index;
    private final boolean isFrameColor;

    ColorClickListener(EditMenuController owner, int[] colors, int index, boolean isFrameColor) {
        super(owner);
        this.colors = colors;
        this.index = index;
        this.isFrameColor = isFrameColor;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        // isFrameColor is true for frame colour and false for cell colour. The selector passes
        // Integer.MIN_VALUE.
        controller.listener.setFrameOrCellColor(colors[index], isFrameColor);
    }
}
