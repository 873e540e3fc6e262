// Stand-in for the Cauly ad SDK's com.cauly.android.ad.AdView (the SDK is served by no registry).
package com.cauly.android.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A blank 320x50 dp banner: no ad server is called.
 */
public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
				resolveSize((int) (50 * density), heightMeasureSpec));
	}
}
