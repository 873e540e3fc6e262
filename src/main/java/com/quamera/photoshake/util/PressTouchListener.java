/*
 * Turns touches on a view into clicks. A quick tap clicks on release, while holding past 500 ms
 * starts RepeatClickRunnable, which clicks repeatedly and sets longPressed so the release adds no
 * extra click.
 */
package com.quamera.photoshake.util;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

final class PressTouchListener implements View.OnTouchListener {

    private final View.OnClickListener clickListener;
    private final View view;
    boolean longPressed;
    Handler handler;
    private Runnable repeater;

    PressTouchListener(View.OnClickListener onClickListener, View view) {
        this.clickListener = onClickListener;
        this.view = view;
        longPressed = false;
        handler = new Handler();
        repeater = new RepeatClickRunnable(this, onClickListener, view);
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Clears any repeat left over from an earlier press before scheduling a fresh one.
            handler.removeCallbacks(repeater);
            longPressed = false;
            view.setPressed(true);
            handler.postAtTime(repeater, SystemClock.uptimeMillis() + 500L);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(repeater);
            view.setPressed(false);
        } else {
            // Moves and releases return false, so the view's own handling also sees them; only
            // down and cancel are consumed.
            handled = false;
            if (action == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(repeater);
                view.setPressed(false);
                if (!longPressed) {
                    // Clicks report the view given at construction, not the view passed to
                    // onTouch.
                    clickListener.onClick(this.view);
                }
                handled = false;
            }
        }

        return handled;
    }
}
