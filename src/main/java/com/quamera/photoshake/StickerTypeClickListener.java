/*
 * Toggles the sticker style between filled and outlined. Invalidating the adapter redraws every
 * thumbnail through getThumbnail, which reads isFillType, and the button then names the other
 * style, the one the next tap switches to.
 */
package com.quamera.photoshake;

import android.view.View;
import android.widget.Button;

final class StickerTypeClickListener implements View.OnClickListener {
	final SelStickerActivity activity;
	
	private final StickerGridAdapter adapter;
	
	StickerTypeClickListener(SelStickerActivity activity, StickerGridAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		activity.isFillType = !activity.isFillType;
		adapter.notifyDataSetInvalidated();
		((Button) activity.findViewById(R.id.sticker_type)).setText(
			activity.isFillType ? R.string.line_type : R.string.fill_type);		
	}
}
