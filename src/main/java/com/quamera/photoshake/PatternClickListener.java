/*
 * Handles the pattern button: runs the base ModeClickListener click handling, then asks the editor
 * callbacks to pick a pattern.
 */
package com.quamera.photoshake;

import android.view.View;

final class PatternClickListener extends ModeClickListener {
    PatternClickListener(EditMenuController owner) {
        super(owner);
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        controller.listener.pickPattern();
    }
}
