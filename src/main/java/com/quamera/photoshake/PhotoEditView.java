/*
 * Custom view for the edit screen that draws the document through two cached bitmaps. The base
 * bitmap holds the frame and photo cells; the overlay bitmap copies the base and adds floating
 * objects such as stickers. Callers report changes through updateDirty, which records how much
 * must be repainted. onDraw then repaints only that, draws the overlay through the touch handler's
 * matrix with the selection or a transient overlay on top, and marks everything current.
 * setPhotoshakeData must come before refresh(EditStep.Init) allocates the bitmaps and before the
 * first size change, because both read the document.
 */
package com.quamera.photoshake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quamera.photoshake.layout.BubbleBase;
import com.quamera.photoshake.layout.CellBase;
import com.quamera.photoshake.layout.CellCollection;
import com.quamera.photoshake.layout.IconPaths;
import com.quamera.photoshake.layout.ItemKind;
import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.layout.StickerType;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.TouchHandler;

import java.util.Vector;

public class PhotoEditView extends View {
    CellCollection objectList;
    FrameRenderer renderer;
    CellBase selectedObject;
    OverlayDrawer overlay;
    TouchHandler gestureHandler;
    Transformer transformer;
    /**
     * Null before the first request. Redraw means both bitmaps are current and onDraw only blits
     * the overlay.
     */
    private DirtyType dirtyState;
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    /**
     * Cells to repaint for SpecifiedImages. Filled by updateDirty and cleared at the end of each
     * onDraw.
     */
    private Vector dirtyObjects = new Vector();
    PhotoshakeDocument project;
    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    EditMenuListener listener;

    public PhotoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureHandler =  new TouchHandler(context, this);
        gestureHandler.setCallback(new TouchCallback(this));
        transformer = new Transformer(this);
        overlay = null;
    }

    /**
     * Records what needs redrawing and invalidates. A pending request is only ever widened until
     * onDraw runs. For SpecifiedImages, target must be a PhotoCell[]; each cell is
     * listed once.
     */
    void updateDirty(DirtyType type, Object target) {
        // Once All is pending, later requests are dropped; the invalidate that recorded All is
        // still pending.
        if (dirtyState != DirtyType.All) {
            if (type == DirtyType.SelectedImage) {
                // The selected cell is turned into a SpecifiedImages entry so it merges with other
                // listed cells. This requires the selection to be a PhotoCell.
                dirtyState = DirtyType.SpecifiedImages;
                if (dirtyObjects.indexOf(selectedObject) == -1) {
                    dirtyObjects.add((PhotoCell)selectedObject);
                }
                invalidate();
            } else {
                // A narrower request (a later DirtyType) leaves a wider pending one in place.
                if (dirtyState == null || type.ordinal() < dirtyState.ordinal()) {
                    dirtyState = type;
                }
                if (type == DirtyType.SpecifiedImages) {
                    for (PhotoCell cell : ((PhotoCell[])target)) {
                        if (dirtyObjects.indexOf(cell) == -1) {
                            dirtyObjects.add(cell);
                        }
                    }
                }

                invalidate();
            }
        }
    }

    /**
     * After this, onDraw draws nothing because the overlay bitmap is null; only
     * refresh(EditStep.Init) can rebuild the bitmaps, and only if a renderer is set again.
     */
    public final void release() {
        gestureHandler = null;
        FrameRenderer.initStatics();
        renderer = null;

        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
    }

    public final void selectObject(int position) {
        // Selects by index into the photo list only; floating objects are selected elsewhere.
        selectedObject = project.getPhotos().get(position);
    }

    /**
     * Places a new sticker 200 units wide at (80, 80), with its height scaled to keep the icon's
     * aspect ratio. For example, a 100x50 icon becomes the rectangle (80, 80, 280, 180). The new
     * sticker becomes the selection.
     */
    public final void addSticker(StickerType stickerType, boolean randomColor) {
        BubbleBase bubble = new BubbleBase(ItemKind.Sticker, stickerType, randomColor, false);
        PointF size = IconPaths.getStickerSize(stickerType);
        float width = 200f;
        float height = size.y * (width / size.x);
        width = size.x * (width / size.x);

        RectF rect = new RectF(80, 80, 80 + width, 80 + height);
        bubble.setBounds(rect);

        project.addFloatingObject(bubble);

        selectedObject = bubble;
        updateDirty(DirtyType.All, null);
    }

    /**
     * Init reallocates both bitmaps when none exist or when the document height differs from the
     * overlay's; only the height is compared. Init and BuildFramePath switch the renderer to edit
     * mode. Every step ends in a full redraw.
     */
    public final void refresh(EditStep step) {
        if (step == EditStep.Init) {
            int newHeight = project.getHeight();
            if (overlayBitmap == null || overlayBitmap.getHeight() != newHeight) {
                int width = project.getWidth();
                int height = project.getHeight();

                if (baseBitmap != null) {
                    baseBitmap.recycle();
                }
                if (overlayBitmap != null) {
                    overlayBitmap.recycle();
                }

                // RGB_565 uses 2 bytes per pixel instead of 4, so both bitmaps take half the
                // memory when AppConfig selects it.
                baseBitmap = Bitmap.createBitmap(width, height, AppConfig.useRgb565 ? Config.RGB_565 : Config.ARGB_8888);
                // DENSITY_NONE keeps drawBitmap from rescaling, so one bitmap pixel
                // stays one document unit.
                baseBitmap.setDensity(Bitmap.DENSITY_NONE);
                overlayBitmap = Bitmap.createBitmap(width, height, AppConfig.useRgb565 ? Config.RGB_565 : Config.ARGB_8888);
                overlayBitmap.setDensity(Bitmap.DENSITY_NONE);
            }
        }

        if (step == EditStep.BuildFramePath || step == EditStep.Init) {
            renderer.setMode(RenderMode.ForEdit);
        }

        updateDirty(DirtyType.All, null);
    }

    final void setListener(EditMenuListener listener) {
        this.listener = listener;
    }

    public final void setImageSource(String cropped, int changeType) {
        // A null selection does nothing; a non-null one must be a PhotoCell. The default size
        // passed in comes from the document's photo list.
        PhotoCell photoCell = (PhotoCell)selectedObject;
        if (photoCell != null) {
            photoCell.setImage(cropped, changeType, project.getPhotos().getDefaultSize());
            updateDirty(DirtyType.All, null);
        }
    }

    public final void setObjectText(String text, String bubbleStyle) {
        if (selectedObject instanceof BubbleBase) {
            BubbleBase bubble = (BubbleBase)selectedObject;
            bubble.setText(text);
            bubble.setTextAlignment(bubbleStyle);
            // Resets the gesture state after the bubble's text and alignment change, then repaints
            // only the floating layer.
            gestureHandler.reset();
            updateDirty(DirtyType.FloatingObjs, null);
        }
    }

    final EditorCallbacks getTransformer() {
        return transformer;
    }

    /**
     * Compares by identity, so -1 means nothing is selected or a floating object is.
     */
    public final int indexOfSelected() {
        int size = project.getPhotos().size();
        for (int i = 0; i < size; i++) {
            if (selectedObject == project.getPhotos().get(i)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isInEditMode() {
        return false;
    }

    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until refresh(EditStep.Init) has created the bitmaps.
        if (overlayBitmap != null) {
            // Any state other than Redraw rebuilds the overlay from the base. All redraws the
            // whole base; the image states redraw only their cells. Other states, such as
            // FloatingObjs or null, leave the base untouched but still recopy it and redraw the
            // floating objects.
            if (dirtyState != DirtyType.Redraw) {
                Canvas overlayCanvas = new Canvas(overlayBitmap);
                Canvas baseCanvas = new Canvas(baseBitmap);
                if (dirtyState == DirtyType.All) {
                    renderer.draw(baseCanvas);
                } else if (dirtyState == DirtyType.SelectedImage) {
                    renderer.drawCell(baseCanvas, (PhotoCell)selectedObject, null);
                } else if (dirtyState == DirtyType.SpecifiedImages) {
                    for (PhotoCell cell : ((Vector<PhotoCell>)dirtyObjects)) {
                        renderer.drawCell(baseCanvas, cell, null);
                    }
                }
                overlayCanvas.drawBitmap(baseBitmap, 0, 0, paint);
                for (int i = 0; i < project.getFloatingCount(); i++) {
                    CellBase cellBase = project.getFloatingObject(i);
                    cellBase.draw(overlayCanvas);
                }
            }

            // The gesture matrix applies the pan and zoom to everything drawn after it.
            canvas.concat(gestureHandler.getMatrix());
            canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            // A transient overlay, when set, is drawn instead of the selected object's own
            // highlight.
            if (overlay != null) {
                overlay.draw(canvas, gestureHandler.getOffset());
            } else if (selectedObject != null) {
                selectedObject.draw(canvas, gestureHandler.getOffset());
            }
            // Marks both bitmaps current, so later invalidations without a new request only reblit
            // them.
            dirtyState = DirtyType.Redraw;
            dirtyObjects.clear();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered by the parent, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs only on the first layout, when the old size is 0x0, to give the gesture handler the
        // document and view sizes; later size changes do not update it.
        if (oldWidth == 0 && oldHeight == 0) {
            gestureHandler.setContentSize(project.getWidth(), project.getHeight());
            gestureHandler.setViewSize(width, height);
        }
    }

    public void setPattern(String filePath) {
        // Stores the pattern on the document, then refresh forces a full repaint.
        project.setPatternFile(getContext(), filePath);
        refresh(EditStep.DrawOnly);
        invalidate();
    }

    public void setPhotoshakeData(PhotoshakeDocument doc) {
        // Builds a new renderer for the document and caches its photo list.
        project = doc;
        renderer = new FrameRenderer(project);
        objectList = project.getPhotos();
    }
}
