package com.quamera.photoshake;

import android.view.View;

final class PatternClickListener extends ModeClickListener {
    final EditMenuController owner3;

    PatternClickListener(EditMenuController owner) {
        super(owner);
        owner3 = owner;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        // listener is null until setListener is called, so an earlier click throws.
        owner3.listener.pickPattern();
    }
}
