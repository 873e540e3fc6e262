/*
 * The scroll position does the paging: page i lies at scrollX = i * width, and currentScreen holds
 * the chosen page. onInterceptTouchEvent takes a gesture from the children once it moves sideways
 * past the touch slop. onTouchEvent then drags the scroll and, on release, picks a page from
 * velocity or position. snapToScreen starts the Scroller, and computeScroll moves it on frame by
 * frame. dragging, lastMotionX and velocityTracker are shared across these touch calls.
 * setCurrentScreen without animation and onSizeChanged jump straight to currentScreen * width.
 */
package com.quamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children side by side as pages, each as large as the pager, one at a time. A
 * horizontal swipe moves to the neighbouring page; the PageChangeListener hears of every page
 * change made by a swipe or an animated setCurrentScreen, as soon as the page is chosen.
 */
public class HorizontalPager extends ViewGroup {
    /**
     * Length of the snap animation in milliseconds.
     */
    private static final int SNAP_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int flingVelocity;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private boolean dragging;

    private int currentScreen;
    private PageChangeListener listener;

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // A release only counts as a fling above four times the platform minimum; slower releases
        // snap to the nearest page.
        flingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnScreenSwitchListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * The page is kept within the children. Without animation the pager jumps there and the
     * listener is not told.
     */
    public void setCurrentScreen(int screen, boolean animate) {
        if (animate) {
            snapToScreen(screen);
        } else {
            // Stops a running snap, so that computeScroll does not carry the view away from the
            // page just jumped to.
            scroller.forceFinished(true);
            currentScreen = clamp(screen);
            scrollTo(currentScreen * getWidth(), 0);
        }
    }

    private int clamp(int screen) {
        // With no children this gives 0, since min(screen, -1) is raised back to 0.
        return Math.max(0, Math.min(screen, getChildCount() - 1));
    }

    private void snapToScreen(int screen) {
        screen = clamp(screen);
        // Relative to the present scroll, so a snap after a drag goes on from where the finger
        // left it; for example, width 1000, scrollX 1300 and page 1 give dx = -300.
        int dx = screen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        invalidate();
        // The listener hears of the change when the animation starts, and only when the page
        // really changes.
        if (screen != currentScreen) {
            currentScreen = screen;
            if (listener != null) {
                listener.onPageSelected(screen);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans i * width to (i + 1) * width, so a scrollX of page * width shows
            // exactly that page.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.forceFinished(true);
        // Offsets based on the old width no longer fall on a page edge, so the scroll is realigned
        // to the current page.
        scrollTo(currentScreen * w, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // computeScrollOffset is true while the animation runs; invalidating requests another
            // frame, which calls computeScroll again.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = event.getX();
            // A touch during a snap animation is taken at once, so the finger can catch the moving
            // page.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal distance counts, so vertical gestures stay with the children.
            if (Math.abs(event.getX() - lastMotionX) > touchSlop) {
                dragging = true;
                lastMotionX = event.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            dragging = !scroller.isFinished();
            scroller.forceFinished(true);
            lastMotionX = event.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(event.getX() - lastMotionX) > touchSlop) {
                dragging = true;
                lastMotionX = event.getX();
            }
            if (dragging) {
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // Moving the finger left lowers its x and raises scrollX; the result is kept
                // between 0 and the last page's offset.
                int x = getScrollX() + (int) (lastMotionX - event.getX());
                scrollTo(Math.max(0, Math.min(x, max)), 0);
                lastMotionX = event.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            int width = Math.max(1, getWidth());
            // Rounds to the closest page: width 1000 and scrollX 1600 give (1600 + 500) / 1000 =
            // 2.
            int nearest = (getScrollX() + width / 2) / width;
            // A positive velocity means the finger moved right, which goes back one page. If the
            // drag already came nearer to the page before, the nearest page is used instead, so a
            // fling moves at most one page; for example, with page 2 and scrollX 1400, nearest is
            // 1 and the snap goes to 1.
            if (velocity > flingVelocity && nearest >= currentScreen) {
                snapToScreen(currentScreen - 1);
            } else if (velocity < -flingVelocity && nearest <= currentScreen) {
                snapToScreen(currentScreen + 1);
            } else {
                snapToScreen(nearest);
            }
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture returns to the page it started on.
            snapToScreen(currentScreen);
            endDrag();
            break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        velocityTracker.recycle();
        // Set to null so that the next touch obtains a new tracker after this one was recycled.
        velocityTracker = null;
    }
}
