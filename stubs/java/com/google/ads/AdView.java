// Stand-in for the legacy AdMob SDK's com.google.ads.AdView (the SDK is served by no registry).
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * A blank banner of the ad size: no ad server is called.
 */
public class AdView extends View {
	private final AdSize size;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
		setBackgroundColor(Color.WHITE);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
	}

	/** Releases the view. */
	public void a() {
		listener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
				resolveSize((int) (size.height * density), heightMeasureSpec));
	}
}
