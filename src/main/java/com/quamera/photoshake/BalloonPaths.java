package com.quamera.photoshake;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * Tails of the speech balloons. Each starts at the balloon's centre, so the balloon body drawn
 * over it hides the inner part.
 */
public final class BalloonPaths {
    /** A straight triangle from a base of the given width at center to the tip. */
    public static Path spikeTail(PointF center, PointF tip, float width) {
        float dx = tip.x - center.x, dy = tip.y - center.y;
        float len = (float) Math.hypot(dx, dy);
        if (len == 0) len = 1;
        float nx = -dy / len * width / 2, ny = dx / len * width / 2;
        Path path = new Path();
        path.moveTo(center.x + nx, center.y + ny);
        path.lineTo(tip.x, tip.y);
        path.lineTo(center.x - nx, center.y - ny);
        path.close();
        return path;
    }

    /** Three bubbles, growing smaller towards the tip, the last one at the tip. */
    public static Path thoughtTail(PointF center, PointF tip) {
        float[] at = { 0.6f, 0.8f, 1.0f };
        float[] radius = { 10f, 7f, 4f };
        Path path = new Path();
        for (int i = 0; i < at.length; i++) {
            path.addCircle(center.x + (tip.x - center.x) * at[i], center.y + (tip.y - center.y) * at[i],
                    radius[i], Path.Direction.CW);
        }
        return path;
    }
}
