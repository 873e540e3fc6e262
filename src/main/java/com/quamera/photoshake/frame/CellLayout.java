package com.quamera.photoshake.frame;

import android.graphics.PointF;

import java.util.Vector;

/**
 * The cells of one layout, each a polygon in normalised frame coordinates (0..1 on both axes),
 * clockwise on screen. Points are handed out as copies, since the renderer maps and insets them
 * in place.
 */
public final class CellLayout {
    private static final float EPSILON = 0.0001f;
    private Vector<PointF[]> cells = new Vector<PointF[]>();

    /** Adds a rectangular cell. */
    final void addCell(float left, float top, float right, float bottom) {
        cells.add(new PointF[] { new PointF(left, top), new PointF(right, top),
                new PointF(right, bottom), new PointF(left, bottom) });
    }

    public int size() {
        return cells.size();
    }

    public Vector<PointF[]> getCells() {
        return cells;
    }

    /** Number of parts the frame is divided into. */
    public int getDivisionCount() {
        return cells.size();
    }

    /**
     * Writes fresh copies of the cell's points into out and returns their count.
     */
    public int getPoints(PointF[] out, int cell) {
        PointF[] points = cells.get(cell);
        for (int i = 0; i < points.length; i++) {
            out[i] = new PointF(points[i].x, points[i].y);
        }
        return points.length;
    }

    private static boolean onEdge(float v) {
        return Math.abs(v) < EPSILON || Math.abs(v - 1) < EPSILON;
    }

    /**
     * Flags the edges (point i to point i+1) that lie on the frame's outside; they get no cell
     * padding, since the border padding is already there.
     */
    public void getHiddenFlags(boolean[] out, int cell) {
        PointF[] points = cells.get(cell);
        int n = points.length;
        for (int i = 0; i < n; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % n];
            out[i] = (onEdge(a.x) && Math.abs(a.x - b.x) < EPSILON)
                    || (onEdge(a.y) && Math.abs(a.y - b.y) < EPSILON);
        }
    }

    /**
     * Flags the points that are corners of the whole frame; Round and Cutted apply only there.
     */
    public void getRoundFlags(boolean[] out, int cell) {
        PointF[] points = cells.get(cell);
        for (int i = 0; i < points.length; i++) {
            out[i] = onEdge(points[i].x) && onEdge(points[i].y);
        }
    }

    /**
     * "x,y x,y ...;x,y ..." with one group per cell; setVertices reads it back exactly.
     */
    public String toVertexString() {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < cells.size(); c++) {
            if (c > 0) sb.append(';');
            PointF[] points = cells.get(c);
            for (int i = 0; i < points.length; i++) {
                if (i > 0) sb.append(' ');
                sb.append(points[i].x).append(',').append(points[i].y);
            }
        }
        return sb.toString();
    }

    public void setVertices(String vertices) {
        Vector<PointF[]> parsed = new Vector<PointF[]>();
        for (String cell : vertices.split(";")) {
            if (cell.trim().length() == 0) continue;
            String[] tokens = cell.trim().split(" ");
            PointF[] points = new PointF[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                String[] xy = tokens[i].split(",");
                points[i] = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            parsed.add(points);
        }
        cells = parsed;
    }
}
