package com.quamera.photoshake.util;

import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Device values that PhotoshakeApp sets once at start (density, screen size, memory limit), the
 * memory flags derived from them, and the grid sizing built on them.
 */
public final class AppConfig {
    /** Heaps at or below this get the reduced settings, as in Preferences. */
    private static final long LOW_MEMORY_LIMIT = 23 * 1024 * 1024;

    /** Thumbnail grids show this many columns across the screen. */
    private static final int GRID_COLUMNS = 4;

    /** Gap between grid cells, in dp. */
    private static final float GRID_SPACING = 4f;

    /** Text sizes are given for a screen this many pixels wide. */
    private static final float BASE_SCREEN_WIDTH = 320f;

    private static float density = 1f;
    private static int screenWidth;

    // All four are set when the heap is 23 MiB or less: smaller images, RGB_565 bitmaps, reduced
    // exports of big layouts, and HQ export kept off (Preferences forces it off on such heaps).
    public static boolean lowMemory;
    public static boolean useRgb565;
    public static boolean isLowEndDevice;
    public static boolean hqExportLocked;

    public static void setDensity(float d) {
        density = d;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
    }

    public static void setMaxMemory(long maxMemory) {
        lowMemory = maxMemory <= LOW_MEMORY_LIMIT;
        useRgb565 = lowMemory;
        isLowEndDevice = lowMemory;
        hqExportLocked = lowMemory;
    }

    public static float getDensity() {
        return density;
    }

    /** dp to pixels, rounded. */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int toPixels(float dp) {
        return dpToPx(dp);
    }

    /** A text size in pixels, scaled by the screen width against a 320-pixel screen. */
    public static float scaleTextSize(float size) {
        return size * screenWidth / BASE_SCREEN_WIDTH;
    }

    /** The side of a square grid cell: the screen width split into GRID_COLUMNS with gaps. */
    private static int cellSize() {
        int spacing = dpToPx(GRID_SPACING);
        return (screenWidth - spacing * (GRID_COLUMNS + 1)) / GRID_COLUMNS;
    }

    /** Sets a thumbnail grid's columns and spacing to the screen. */
    public static void configureView(GridView grid) {
        int spacing = dpToPx(GRID_SPACING);
        grid.setNumColumns(GRID_COLUMNS);
        grid.setColumnWidth(cellSize());
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
    }

    /** Gives a grid cell's image view the cell size in pixels. */
    public static void configureView(ImageView view) {
        int size = cellSize();
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
    }

    public static void adjustForScreen(GridView grid) {
        configureView(grid);
    }

    public static void setupGridView(GridView grid) {
        configureView(grid);
    }

    public static void applyDefaults(ImageView view) {
        configureView(view);
    }
}
