package com.quamera.photoshake;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.quamera.photoshake.layout.BubbleBase;
import com.quamera.photoshake.layout.CellBase;
import com.quamera.photoshake.layout.CellCollection;
import com.quamera.photoshake.layout.HitArea;
import com.quamera.photoshake.layout.ItemKind;
import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.util.GestureListener;

/**
 * Touch editing of the edit view, in document coordinates. A touch selects what it hits, the
 * topmost balloon or sticker first, then a photo cell, and opens that object's menu; a touch on
 * nothing drops the selection and leaves the gesture to the view's pan and zoom. A selected photo
 * pans in its cell with one finger and zooms with two. Balloons and stickers move, resize, turn
 * and are deleted by their handles.
 */
final class TouchCallback implements GestureListener {
    final PhotoEditView view;
    private boolean active;
    /** Finger distance and photo rect when the pinch began; 0 when no pinch runs */
    private float startSpan;
    private final RectF startRect = new RectF();
    /** After a pinch the remaining finger no longer drags, since its grab point is gone */
    private boolean pinched;

    TouchCallback(PhotoEditView view) {
        this.view = view;
    }

    @Override
    public boolean isGestureActive() {
        return active;
    }

    @Override
    public void onGestureDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        PhotoshakeDocument project = view.project;
        active = false;
        pinched = false;
        startSpan = 0;

        // The object drawn last lies on top.
        for (int i = project.getFloatingCount() - 1; i >= 0; i--) {
            BubbleBase bubble = (BubbleBase) project.getFloatingObject(i);
            if (bubble.pressAt(x, y)) {
                if (bubble.hitTest(x, y) == HitArea.Delete) {
                    project.removeFloatingObject(bubble);
                    view.selectedObject = null;
                    view.updateDirty(DirtyType.FloatingObjs, null);
                    return;
                }
                select(bubble);
                return;
            }
        }

        CellCollection photos = project.getPhotos();
        int count = Math.min(photos.size(), project.getLayout().size());
        for (int i = 0; i < count; i++) {
            PhotoCell cell = photos.get(i);
            if (cell.pressAt(x, y)) {
                select(cell);
                return;
            }
        }

        if (view.selectedObject != null) {
            view.selectedObject = null;
            view.updateDirty(DirtyType.Redraw, null);
        }
    }

    /** Selects the pressed object, opens its menu and starts its gesture. */
    private void select(CellBase object) {
        view.selectedObject = object;
        if (view.listener != null) {
            if (object instanceof PhotoCell) {
                view.listener.openPhotoMenu();
            } else if (((BubbleBase) object).getType() == ItemKind.TextBalloon) {
                view.listener.openBalloonMenu();
            } else {
                view.listener.openStickerMenu();
            }
        }
        // Set after the menu opens, whose click ends any earlier overlay.
        view.overlay = new OverlayDrawer(object);
        active = true;
        view.updateDirty(DirtyType.Redraw, null);
    }

    private void redraw(CellBase object) {
        view.updateDirty(object instanceof PhotoCell ? DirtyType.SelectedImage : DirtyType.FloatingObjs, null);
    }

    @Override
    public boolean onGestureMove(MotionEvent event) {
        CellBase object = view.selectedObject;
        if (!active || object == null) return false;

        if (event.getPointerCount() >= 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            float span = (float) Math.sqrt(dx * dx + dy * dy);
            pinched = true;
            if (startSpan == 0 || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                startSpan = span;
                startRect.set(object.getBounds());
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP || startSpan <= 0) {
                startSpan = 0;
                return true;
            }
            // Only a photo zooms; balloons and stickers change size by their handles.
            if (object instanceof PhotoCell && span > 0) {
                float scale = span / startSpan;
                float w = startRect.width() * scale / 2;
                float h = startRect.height() * scale / 2;
                object.setBounds(new RectF(startRect.centerX() - w, startRect.centerY() - h,
                        startRect.centerX() + w, startRect.centerY() + h));
                redraw(object);
            }
            return true;
        }

        if (!pinched && object.dragTo(event.getX(), event.getY())) {
            redraw(object);
            return true;
        }
        return false;
    }

    @Override
    public void onGestureUp(MotionEvent event) {
        cancelGesture();
    }

    @Override
    public void cancelGesture() {
        active = false;
        startSpan = 0;
        view.overlay = null;
        view.updateDirty(DirtyType.Redraw, null);
    }
}
