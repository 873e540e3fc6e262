/*
 * Paints a collage. It fills the workspace colour, draws each photo cell, then paints a frame
 * outline that covers everything except the cell openings, optionally tiled with a pattern bitmap.
 * rebuildOutline builds that outline from the document's frame shape, border and cell padding,
 * corner style and layout, and gives each cell its shape path, bounds and clip. The mode sets the
 * shadow radius, whether the frame is inset, and whether cells draw for editing or for export. The
 * outline is cached, so setMode or rebuild must run before the first draw and again for changed
 * frame settings to show.
 */
package com.quamera.photoshake;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quamera.photoshake.frame.CellLayout;
import com.quamera.photoshake.frame.CornerStyle;
import com.quamera.photoshake.frame.FrameBorder;
import com.quamera.photoshake.frame.FrameShape;
import com.quamera.photoshake.layout.CellCollection;
import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.layout.PhotoParams;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.layout.ViewMode;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.PointUtil;

public final class FrameRenderer
{
    /**
     * These scratch arrays are shared by every instance and refilled on each buildCellPath and
     * buildCellClip call; a layout cell must have at most 60 points, the arrays' length.
     */
    private static PointF[] points;
    private static float[] gaps;
    private static boolean[] roundFlags;
    private static boolean[] hiddenFlags;
    private PhotoshakeDocument project;
    private Paint paint;
    private Path outline;
    private float shadowRadius;
    private RenderMode mode;
    
    static {
        FrameRenderer.points = new PointF[60];
        FrameRenderer.gaps = new float[60];
        FrameRenderer.roundFlags = new boolean[60];
        FrameRenderer.hiddenFlags = new boolean[60];
    }
    
    /**
     * The renderer starts in edit mode with an empty outline; nothing frames the cells until
     * setMode or rebuild is called.
     */
    public FrameRenderer(final PhotoshakeDocument project) {
        this.mode = RenderMode.ForEdit;
        this.outline = new Path();
        this.project = project;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }
    
    /**
     * Places cell index's layout points inside area, moves each point inward by the cell padding
     * unless the layout marks it hidden, and traces the corners in the document's corner style.
     * With padding 6, a shown point moves 6 pixels in, and a hidden one stays on area's border.
     */
    private Path buildCellPath(final int index, final RectF area) {
        final Path path = new Path();
        final CellLayout layout = this.project.getLayout();
        final int count = layout.getPoints(FrameRenderer.points, index);
        layout.getHiddenFlags(FrameRenderer.hiddenFlags, index);
        layout.getRoundFlags(FrameRenderer.roundFlags, index);
        final int cellPadding = this.project.getCellPadding();
        for (int i = 0; i < count; ++i) {
            FrameRenderer.gaps[i] = FrameRenderer.hiddenFlags[i] ? 0.0f : cellPadding;
        }
        PointUtil.mapToRect(FrameRenderer.points, count, area);
        PointUtil.insetPoints(FrameRenderer.points, count, FrameRenderer.gaps);
        final CornerStyle cornerStyle = this.project.getCornerStyle();
        if (cornerStyle == CornerStyle.Cutted) {
            PointUtil.addCuttedPath(path, FrameRenderer.points, count, FrameRenderer.roundFlags);
        }
        else if (cornerStyle == CornerStyle.CuttedCell) {
            PointUtil.addCuttedCellPath(path, FrameRenderer.points, count);
        }
        else if (cornerStyle == CornerStyle.Round) {
            PointUtil.addRoundPath(path, FrameRenderer.points, count, FrameRenderer.roundFlags);
        }
        else if (cornerStyle == CornerStyle.RoundCell) {
            PointUtil.addRoundCellPath(path, FrameRenderer.points, count);
        }
        else {
            PointUtil.addPolygonPath(path, FrameRenderer.points, count);
        }
        return path;
    }
    
    /**
     * The clip is traced from the placed points before the inset, so it covers the whole cell
     * without padding, while bounds gets the box of the inset points; doing the inset first would
     * shrink the clip by the padding.
     */
    private Path buildCellClip(final RectF bounds, final int index, final RectF area) {
        final Path path = new Path();
        final CellLayout layout = this.project.getLayout();
        final int count = layout.getPoints(FrameRenderer.points, index);
        layout.getHiddenFlags(FrameRenderer.hiddenFlags, index);
        final int cellPadding = this.project.getCellPadding();
        for (int i = 0; i < count; ++i) {
            FrameRenderer.gaps[i] = FrameRenderer.hiddenFlags[i] ? 0.0f : cellPadding;
        }
        PointUtil.mapToRect(FrameRenderer.points, count, area);
        PointUtil.addPolygonPath(path, FrameRenderer.points, count);
        PointUtil.insetPoints(FrameRenderer.points, count, FrameRenderer.gaps);
        bounds.set(PointUtil.getBounds(FrameRenderer.points, count));
        return path;
    }
    
    public static void initStatics() {
    }
    
    private int getCellCount() {
        return this.project.getLayout().getCells().size();
    }
    
    private void rebuildOutline() {
        if (this.mode == RenderMode.ForEdit) {
            this.shadowRadius = 2.0f;
        }
        else {
            this.shadowRadius = 1.3f;
        }
        this.outline.reset();
        final FrameShape pinkingStyle = this.project.getPinkingStyle();
        RectF frameRect;
        // Exports with no frame shape use the full canvas. Every other case leaves shadowRadius of
        // room on each side so the outline's shadow fits on the canvas; for a 900-wide edit, the
        // frame spans 2 to 898.
        if (pinkingStyle != FrameShape.None || (this.mode != RenderMode.ForExport && this.mode != RenderMode.ForExportHQ)) {
            frameRect = new RectF(this.shadowRadius, this.shadowRadius, this.project.getWidth() - this.shadowRadius, this.project.getHeight() - this.shadowRadius);
        }
        else {
            frameRect = new RectF(0.0f, 0.0f, this.project.getWidth(), this.project.getHeight());
        }
        this.outline.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        // Frame-shape details scale with width over 450, so a 900-wide document gives 2.0.
        this.outline.addPath(FrameBorder.buildFramePath(frameRect, pinkingStyle.ordinal(), this.project.getWidth() / 450.0f));
        // Even-odd filling turns each cell path added below into a hole in the frame area, so the
        // frame paint surrounds the photos without covering them.
        this.outline.setFillType(Path.FillType.EVEN_ODD);
        final RectF insetRect = FrameBorder.insetRect(frameRect, pinkingStyle.ordinal());
        // The inner area is the frame shape's own inset, shrunk again by the border padding on
        // each side.
        insetRect.inset(this.project.getBorderPadding(), this.project.getBorderPadding());
        // The count comes from the layout, so photos must hold at least that many cells.
        final int size = this.project.getLayout().getCells().size();
        final CellCollection photos = this.project.getPhotos();
        for (int i = 0; i < size; ++i) {
            final PhotoCell cell = photos.get(i);
            final Path cellPath = this.buildCellPath(i, insetRect);
            // A HideCell cell leaves no hole, so the frame paint covers it, but it still gets its
            // shape below.
            if (cell.getViewMode() != ViewMode.HideCell) {
                this.outline.addPath(cellPath);
            }
            final RectF cellBounds = new RectF();
            cell.setShape(cellPath, cellBounds, this.buildCellClip(cellBounds, i, insetRect));
        }
    }
    
    public final void draw(final Canvas canvas) {
        this.drawScaled(canvas, 1.0f);
    }
    
    /**
     * Cells are painted first and the outline last, so the frame covers cell edges. Shadow radius
     * and pattern tile size are divided by scale: at scale 2, a radius of 2 becomes 1.
     */
    public final void drawScaled(final Canvas canvas, final float scale) {
        boolean highQuality = true;
        canvas.drawColor(this.project.getWorkspaceColor());
        this.paint.setColor(this.project.getBgColor());
        this.paint.setStyle(Paint.Style.FILL);
        PhotoParams photoParams = null;
        if (this.mode == RenderMode.ForExport || this.mode == RenderMode.ForExportHQ) {
            // Export output is reduced on low-end devices for layouts with more than 6 divisions,
            // and only ForExportHQ keeps high quality; in edit mode photoParams stays null.
            final boolean reduced = AppConfig.isLowEndDevice && this.project.getLayout().getDivisionCount() > 6;
            if (this.mode != RenderMode.ForExportHQ) {
                highQuality = false;
            }
            photoParams = new PhotoParams(scale, highQuality, reduced);
        }
        final CellCollection photos = this.project.getPhotos();
        for (int cellCount = this.getCellCount(), i = 0; i < cellCount; ++i) {
            this.drawCell(canvas, photos.get(i), photoParams);
        }
        this.paint.setShadowLayer(this.shadowRadius / scale, 0.0f, 0.0f, -11776948);
        canvas.drawPath(this.outline, this.paint);
        // Clearing the shadow keeps it off the pattern pass and later fills.
        this.paint.clearShadowLayer();
        if (this.project.getPattern() != null) {
            final Bitmap pattern = this.project.getPattern();
            final BitmapShader shader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            final Matrix matrix = new Matrix();
            matrix.postScale(1.0f / scale, 1.0f / scale);
            shader.setLocalMatrix(matrix);
            this.paint.setShader(shader);
            canvas.drawPath(this.outline, this.paint);
            // Resetting the matrix and shader makes the next fill with this paint plain background
            // colour again.
            shader.setLocalMatrix(null);
            this.paint.setShader(null);
        }
    }
    
    public final void drawCell(final Canvas canvas, final PhotoCell photoCell, final PhotoParams photoParams) {
        // Export modes draw the image with params for scale, quality and reduction; edit mode
        // draws the cell without them.
        if (this.mode == RenderMode.ForExport || this.mode == RenderMode.ForExportHQ) {
            photoCell.drawImage(canvas, photoParams);
        }
        else {
            photoCell.draw(canvas);
        }
    }
    
    public final void refreshCells(final CellCollection photoCellArray) {
        for (int cellCount = this.getCellCount(), i = 0; i < cellCount; ++i) {
            photoCellArray.get(i).refreshLayout();
        }
    }
    
    public final void setMode(final RenderMode mode) {
        // The outline is rebuilt at once because the shadow radius and frame rectangle depend on
        // the mode.
        this.mode = mode;
        this.rebuildOutline();
    }
    
    public final void rebuild() {
        this.rebuildOutline();
    }
}
