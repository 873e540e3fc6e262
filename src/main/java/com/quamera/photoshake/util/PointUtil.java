package com.quamera.photoshake.util;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Point and polygon helpers for the frame and the balloon tails. The array methods work on the
 * first count points and change them in place.
 */
public final class PointUtil {
    /** Rounded and cut corners take this share of the shorter side next to them, up to MAX_CORNER. */
    private static final float CORNER_SHARE = 0.25f;
    private static final float MAX_CORNER = 16f;
    /** Half the width of a curved speech tail where it leaves the balloon */
    private static final float TAIL_HALF_WIDTH = 15f;

    public static void scale(PointF p, float scale) {
        p.x *= scale;
        p.y *= scale;
    }

    /** Maps normalised points (0..1) into rect. */
    public static void mapToRect(PointF[] points, int count, RectF rect) {
        for (int i = 0; i < count; i++) {
            points[i].x = rect.left + points[i].x * rect.width();
            points[i].y = rect.top + points[i].y * rect.height();
        }
    }

    /**
     * Moves each edge (point i to point i+1) inwards by gaps[i]; each point becomes the meeting
     * point of its two moved edges.
     */
    public static void insetPoints(PointF[] points, int count, float[] gaps) {
        if (count < 3) return;
        float area = 0;
        for (int i = 0; i < count; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % count];
            area += a.x * b.y - b.x * a.y;
        }
        float sign = area >= 0 ? 1 : -1;
        // Each moved edge as a point and a unit direction
        float[] px = new float[count], py = new float[count], dx = new float[count], dy = new float[count];
        for (int i = 0; i < count; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % count];
            float ex = b.x - a.x, ey = b.y - a.y;
            float len = (float) Math.sqrt(ex * ex + ey * ey);
            if (len == 0) len = 1;
            dx[i] = ex / len;
            dy[i] = ey / len;
            px[i] = a.x - sign * dy[i] * gaps[i];
            py[i] = a.y + sign * dx[i] * gaps[i];
        }
        for (int i = 0; i < count; i++) {
            int p = (i + count - 1) % count;
            float cross = dx[p] * dy[i] - dy[p] * dx[i];
            if (Math.abs(cross) < 1e-6f) {
                points[i].set(px[i], py[i]);
            } else {
                float s = ((px[i] - px[p]) * dy[i] - (py[i] - py[p]) * dx[i]) / cross;
                points[i].set(px[p] + dx[p] * s, py[p] + dy[p] * s);
            }
        }
    }

    public static RectF getBounds(PointF[] points, int count) {
        RectF rect = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
        for (int i = 1; i < count; i++) {
            rect.union(points[i].x, points[i].y);
        }
        return rect;
    }

    public static void addPolygonPath(Path path, PointF[] points, int count) {
        addCornerPath(path, points, count, null, false);
    }

    public static void addRoundPath(Path path, PointF[] points, int count, boolean[] flags) {
        addCornerPath(path, points, count, flags, true);
    }

    public static void addCuttedPath(Path path, PointF[] points, int count, boolean[] flags) {
        addCornerPath(path, points, count, flags, false);
    }

    public static void addRoundCellPath(Path path, PointF[] points, int count) {
        addCornerPath(path, points, count, all(count), true);
    }

    public static void addCuttedCellPath(Path path, PointF[] points, int count) {
        addCornerPath(path, points, count, all(count), false);
    }

    private static boolean[] all(int count) {
        boolean[] flags = new boolean[count];
        java.util.Arrays.fill(flags, true);
        return flags;
    }

    /**
     * A closed polygon whose flagged corners are rounded, or cut straight across. No flags give
     * the plain polygon.
     */
    private static void addCornerPath(Path path, PointF[] points, int count, boolean[] flags, boolean round) {
        for (int i = 0; i < count; i++) {
            PointF p = points[i];
            if (flags == null || !flags[i]) {
                if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
                continue;
            }
            PointF prev = points[(i + count - 1) % count];
            PointF next = points[(i + 1) % count];
            float lp = distance(p, prev), ln = distance(p, next);
            float r = Math.min(MAX_CORNER, CORNER_SHARE * Math.min(lp, ln));
            float ax = p.x + (prev.x - p.x) * r / lp, ay = p.y + (prev.y - p.y) * r / lp;
            float bx = p.x + (next.x - p.x) * r / ln, by = p.y + (next.y - p.y) * r / ln;
            if (i == 0) path.moveTo(ax, ay); else path.lineTo(ax, ay);
            if (round) {
                // 0.552 places the controls so the cubic is close to a quarter circle.
                float k = 0.552f;
                path.cubicTo(ax + (p.x - ax) * k, ay + (p.y - ay) * k,
                        bx + (p.x - bx) * k, by + (p.y - by) * k, bx, by);
            } else {
                path.lineTo(bx, by);
            }
        }
        path.close();
    }

    private static float distance(PointF a, PointF b) {
        float d = (float) Math.hypot(a.x - b.x, a.y - b.y);
        return d == 0 ? 1 : d;
    }

    /**
     * Points for the curved speech tail from center to tip: o1 and o2 are its base on either side
     * of center, o3 and o4 the points beside the tail's middle on the o1 and o2 sides.
     */
    public static void computeControlPoints(PointF o1, PointF o2, PointF o3, PointF o4, PointF center, PointF tip) {
        float dx = tip.x - center.x, dy = tip.y - center.y;
        float len = (float) Math.hypot(dx, dy);
        if (len == 0) len = 1;
        // Unit normal of the tail's direction
        float nx = -dy / len, ny = dx / len;
        float mx = (center.x + tip.x) / 2, my = (center.y + tip.y) / 2;
        o1.set(center.x + nx * TAIL_HALF_WIDTH, center.y + ny * TAIL_HALF_WIDTH);
        o2.set(center.x - nx * TAIL_HALF_WIDTH, center.y - ny * TAIL_HALF_WIDTH);
        o3.set(mx + nx * TAIL_HALF_WIDTH / 2, my + ny * TAIL_HALF_WIDTH / 2);
        o4.set(mx - nx * TAIL_HALF_WIDTH / 2, my - ny * TAIL_HALF_WIDTH / 2);
    }
}
