package com.quamera.photoshake;

import android.view.animation.Animation;

/**
 * Ends a slide between screens: the outgoing screen's view leaves the content area and the
 * outgoing screen is destroyed (the photo pick screen thereby stops the shake detector, the edit
 * screen releases its bitmaps; a screen builds its view again when shown again). The removal is
 * posted, because the animation ends while the content area is drawing its children.
 */
final class TransitionEndListener implements Animation.AnimationListener, Runnable {
	final MainActivity activity;

	/** The screen being left; switchTab builds this listener before making the new one current. */
	private final ScreenBase outgoing;

	TransitionEndListener(MainActivity activity) {
		this.activity = activity;
		this.outgoing = activity.currentTab;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.contentArea.post(this);
	}

	@Override
	public final void run() {
		// onDestroy may have run in between; it has dropped the screens already.
		if (activity.contentArea == null) {
			return;
		}
		// The new screen's view was added last; everything below it is the old screen.
		while (activity.contentArea.getChildCount() > 1) {
			activity.contentArea.removeViewAt(0);
		}
		outgoing.destroyView();
		activity.transitioning = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
