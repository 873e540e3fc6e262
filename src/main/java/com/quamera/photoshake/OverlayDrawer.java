package com.quamera.photoshake;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.quamera.photoshake.layout.CellBase;

/**
 * Drawn by PhotoEditView in place of the selection while the selected object is pressed: its
 * selection in the pressed look (the unselected colours of drawSelection), until the finger lifts.
 */
final class OverlayDrawer {
    private final CellBase target;

    OverlayDrawer(CellBase target) {
        this.target = target;
    }

    /** Like CellBase.draw(Canvas, PointF): the canvas already carries the offset. */
    final void draw(Canvas canvas, PointF offset) {
        target.drawSelection(canvas, false);
    }
}
