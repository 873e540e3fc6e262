/*
 * When a TouchInterceptor is set, its onIntercept answer alone decides, without seeing the event;
 * true sends the gesture to this layout instead of its children. With no interceptor set, the
 * usual LinearLayout behaviour applies.
 */
package com.quamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that lets a TouchInterceptor look at every touch before its children do.
 */
public class InterceptableLinearLayout extends LinearLayout {
    private TouchInterceptor interceptor;

    public InterceptableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEventListener(TouchInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptor != null) {
            return interceptor.onIntercept();
        }
        return super.onInterceptTouchEvent(event);
    }
}
