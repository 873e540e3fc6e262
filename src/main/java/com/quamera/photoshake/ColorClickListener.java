package com.quamera.photoshake;

import android.view.View;

final class ColorClickListener extends ModeClickListener {
    final EditMenuController owner2;

    private final int[] colors;
    private final int index;
    private final boolean flag;

    ColorClickListener(EditMenuController owner, int[] ints, int i, boolean flag) {
        super(owner);
        owner2 = owner;
        colors = ints;
        index = i;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        // flag is true for frame colour and false for cell colour. The selector passes
        // Integer.MIN_VALUE.
        owner2.listener.setFrameOrCellColor(colors[index], flag);
    }
}
