/*
 * Callbacks for a touch gesture (down, move, up and cancel) plus a query for whether one is
 * running.
 */
package com.quamera.photoshake.util;

import android.view.MotionEvent;

public interface GestureListener {

    boolean isGestureActive();
    
    void onGestureDown(MotionEvent event);

    boolean onGestureMove(MotionEvent event);

    void onGestureUp(MotionEvent event);

    void cancelGesture();
}
