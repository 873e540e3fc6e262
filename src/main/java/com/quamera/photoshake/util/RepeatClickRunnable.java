/*
 * Auto-repeat step for PressTouchListener: each run clicks, marks the press as long, and
 * reschedules itself 100 ms later until the listener removes it. Held for 750 ms, clicks fire at
 * 500, 600 and 700 ms.
 */
package com.quamera.photoshake.util;

import android.os.SystemClock;
import android.view.View;

final class RepeatClickRunnable implements Runnable {

    private final View.OnClickListener listener;
    private final View view;
    final PressTouchListener owner;

    RepeatClickRunnable(PressTouchListener pressTouchListener, View.OnClickListener onClickListener, View view) {
        owner = pressTouchListener;
        listener = onClickListener;
        this.view = view;
    }

    public final void run() {
        listener.onClick(view);
        owner.longPressed = true;
        owner.handler.postAtTime(this, 100L + SystemClock.uptimeMillis());
    }
}
