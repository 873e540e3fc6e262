package com.quamera.photoshake.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler of the edit view. The content (the document, contentWidth x contentHeight) is
 * shown centred in the view and scaled down to fit; getMatrix maps content to view coordinates.
 * Each touch goes first to the callback in content coordinates. When the callback takes it (it
 * hit something), the callback gets the whole gesture; otherwise one finger pans and two fingers
 * zoom the content.
 */
public final class TouchHandler implements View.OnTouchListener {
    private final View view;
    private GestureListener callback;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /** Pan of the content in view pixels, on top of the centring */
    private final PointF offset = new PointF();
    /** Zoom on top of the fitting scale, 1 to 4 */
    private float zoom = 1f;
    private int contentWidth, contentHeight;
    private int viewWidth, viewHeight;
    /** True while the callback owns the current gesture */
    private boolean forwarding;
    private float lastX, lastY;
    private float lastSpan;

    public TouchHandler(Context context, View view) {
        this.view = view;
        view.setOnTouchListener(this);
    }

    public void setCallback(GestureListener callback) {
        this.callback = callback;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public PointF getOffset() {
        return offset;
    }

    /** Back to the centred, unzoomed view. */
    public void reset() {
        zoom = 1f;
        offset.set(0, 0);
        update();
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        update();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        update();
    }

    private void update() {
        // Fits the content into the view without enlarging it.
        float scale = 1f;
        if (contentWidth > 0 && contentHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            scale = Math.min(1f, Math.min((float) viewWidth / contentWidth, (float) viewHeight / contentHeight));
        }
        scale *= zoom;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - contentWidth * scale) / 2 + offset.x,
                (viewHeight - contentHeight * scale) / 2 + offset.y);
        matrix.invert(inverse);
        view.invalidate();
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // The callback works in content coordinates.
        MotionEvent mapped = MotionEvent.obtain(event);
        mapped.transform(inverse);

        if (action == MotionEvent.ACTION_DOWN) {
            forwarding = false;
            if (callback != null) {
                callback.onGestureDown(mapped);
                forwarding = callback.isGestureActive();
            }
        } else if (forwarding) {
            if (action == MotionEvent.ACTION_UP) {
                callback.onGestureUp(mapped);
                forwarding = false;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                callback.cancelGesture();
                forwarding = false;
            } else {
                // Moves and the second finger going down or up
                callback.onGestureMove(mapped);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() >= 2) {
                float span = span(event);
                if (lastSpan > 0) {
                    zoom = Math.max(1f, Math.min(4f, zoom * span / lastSpan));
                }
                lastSpan = span;
            } else {
                offset.offset(event.getX() - lastX, event.getY() - lastY);
            }
            update();
        }

        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            lastSpan = span(event);
        } else if (action != MotionEvent.ACTION_MOVE) {
            lastSpan = 0;
        }
        // A finger going up leaves the remaining one to pan from where it is.
        int index = (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);

        mapped.recycle();
        return true;
    }
}
