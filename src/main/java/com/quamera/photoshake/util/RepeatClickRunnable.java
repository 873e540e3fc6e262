package com.quamera.photoshake.util;

import android.os.SystemClock;
import android.view.View;

final class RepeatClickRunnable implements Runnable {

    private final View.OnClickListener listener;
    private final View view;
    final PressTouchListener owner;

    RepeatClickRunnable(PressTouchListener pressTouchListener, View.OnClickListener onClickListener, View view1) {
        owner = pressTouchListener;
        listener = onClickListener;
        view = view1;
    }

    public final void run() {
        listener.onClick(view);
        owner.longPressed = true;
        owner.handler.postAtTime(this, 100L + SystemClock.uptimeMillis());
    }
}
