package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quamera.photoshake.layout.StickerType;

/**
 * Returns the tapped sticker by name. position indexes StickerType.values(), so the grid order
 * must match the enum order. is_fill_type carries the current isFillType toggle.
 */
final class StickerItemClickListener implements AdapterView.OnItemClickListener {
	final SelStickerActivity activity;
	
	StickerItemClickListener(SelStickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		Intent data = new Intent();
		data.putExtra("sticker", StickerType.values()[position].toString());
		data.putExtra("is_fill_type", activity.isFillType);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
