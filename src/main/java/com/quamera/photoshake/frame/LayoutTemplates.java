package com.quamera.photoshake.frame;

import java.util.HashMap;
import java.util.Vector;

/**
 * Paper sizes and layout templates. The templates are built in code: load() indexes the
 * TemplateType names (T<count>_<index>) by cell count, and getLayoutFor builds the cells of one
 * template for the paper's shape. A count with no template gets the rows tiling.
 */
public final class LayoutTemplates {
    private static HashMap<Integer, Vector<TemplateType>> templates;

    public static synchronized void load() {
        if (templates != null) return;
        templates = new HashMap<Integer, Vector<TemplateType>>();
        for (TemplateType t : TemplateType.values()) {
            int count = countOf(t);
            Vector<TemplateType> list = templates.get(count);
            if (list == null) {
                list = new Vector<TemplateType>();
                templates.put(count, list);
            }
            list.add(t);
        }
    }

    private static int countOf(TemplateType t) {
        String name = t.name();
        return Integer.parseInt(name.substring(1, name.indexOf('_')));
    }

    private static int indexOf(TemplateType t) {
        String name = t.name();
        return Integer.parseInt(name.substring(name.indexOf('_') + 1));
    }

    /**
     * Height over width of the paper. The wallpaper sizes are twice the screen wide, as the
     * Custom ratio is (PaperRatioListener): 800x480 gives 800 / 960.
     */
    public static float getScaleFor(PhotoType type, PaperRatio paper) {
        switch (paper) {
            case Landscape:
                return 0.75f;
            case Portrait:
                return 4.0f / 3.0f;
            case Horizontal:
                return 0.5f;
            case Vertical:
                return 2.0f;
            case _1024x600:
                return 1024.0f / 1200.0f;
            case Custom:
            case _800x480:
                return 800.0f / 960.0f;
            case _480x320:
                return 480.0f / 640.0f;
            case _320x240:
                return 320.0f / 480.0f;
            default:
                return 1.0f;
        }
    }

    /** The templates for this count; Grid uses only the even tilings (rows and columns). */
    private static Vector<TemplateType> templatesFor(PhotoType type, int photoCount) {
        load();
        Vector<TemplateType> result = new Vector<TemplateType>();
        Vector<TemplateType> list = templates.get(photoCount);
        if (list != null) {
            for (TemplateType t : list) {
                if (type != PhotoType.Grid || indexOf(t) < 2) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /** Number of templates for the count; 0 when there is none. */
    public static int getTemplateCountFor(PhotoType type, PaperRatio paper, int photoCount) {
        return templatesFor(type, photoCount).size();
    }

    /** The i-th template for the count, or null when the count has none. */
    public static TemplateType getTemplateFor(PhotoType type, PaperRatio paper, int photoCount, int i) {
        Vector<TemplateType> list = templatesFor(type, photoCount);
        return list.isEmpty() ? null : list.get(Math.min(i, list.size() - 1));
    }

    /**
     * Builds a new layout of photoCount cells. A null template, or one made for another count,
     * gives the rows tiling of the count.
     */
    public static CellLayout getLayoutFor(PhotoType type, PaperRatio paper, int photoCount, TemplateType template) {
        CellLayout layout = new CellLayout();
        if (photoCount <= 0) return layout;
        float aspect = getScaleFor(type, paper);
        int index = (template != null && countOf(template) == photoCount) ? indexOf(template) : 0;
        if (index == 2 && photoCount >= 3) {
            // The first photo gets a larger cell along the paper's longer side.
            float f = Math.max(1.0f / 3.0f, (float) (1.0 / Math.sqrt(photoCount)));
            if (aspect > 1.0f) {
                layout.addCell(0, 0, 1, f);
                tile(layout, 0, f, 1, 1, photoCount - 1, aspect, false);
            } else {
                layout.addCell(0, 0, f, 1);
                tile(layout, f, 0, 1, 1, photoCount - 1, aspect, true);
            }
        } else {
            tile(layout, 0, 0, 1, 1, photoCount, aspect, index == 1);
        }
        return layout;
    }

    /**
     * Fills the area with count cells in rows (or columns), as near square as the count allows.
     * Rows that get one more cell come last.
     */
    private static void tile(CellLayout layout, float l, float t, float r, float b, int count, float aspect, boolean columns) {
        // Height over width of the area itself
        float areaAspect = aspect * (b - t) / (r - l);
        double lines = columns ? Math.sqrt(count / areaAspect) : Math.sqrt(count * areaAspect);
        int n = Math.max(1, Math.min(count, (int) Math.round(lines)));
        for (int k = 0; k < n; k++) {
            int cellsInLine = count / n + ((k >= n - count % n) ? 1 : 0);
            float a0 = k / (float) n;
            float a1 = (k + 1 == n) ? 1 : (k + 1) / (float) n;
            for (int j = 0; j < cellsInLine; j++) {
                float c0 = j / (float) cellsInLine;
                float c1 = (j + 1 == cellsInLine) ? 1 : (j + 1) / (float) cellsInLine;
                if (columns) {
                    layout.addCell(l + (r - l) * a0, t + (b - t) * c0, l + (r - l) * a1, t + (b - t) * c1);
                } else {
                    layout.addCell(l + (r - l) * c0, t + (b - t) * a0, l + (r - l) * c1, t + (b - t) * a1);
                }
            }
        }
    }
}
