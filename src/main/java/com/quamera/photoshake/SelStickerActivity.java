/*
 * Sticker picker. The grid adapter is shared with a thumbnail loader and with the sticker-type
 * button's listener, so all three act on the same adapter. Loading starts only after the grid and
 * listeners are set up, and the loader is released before the activity is destroyed.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.quamera.ui.ThumbnailLoader;
import com.quamera.photoshake.util.AppConfig;

/**
 * Sticker picker grid; the thumbnail loader shares the grid's adapter and is released in onDestroy.
 */
public class SelStickerActivity extends Activity {
	ThumbnailLoader thumbnailLoader;
	boolean isFillType = true;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(R.string.stickers);
		setContentView(R.layout.sel_sticker);
		GridView gridView = (GridView)findViewById(R.id.sticker_grid);
		AppConfig.adjustForScreen(gridView);
		StickerGridAdapter adapter = new StickerGridAdapter(this, this);
		// The loader is built around the same adapter that the grid shows.
		thumbnailLoader = new ThumbnailLoader(adapter, null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new StickerItemClickListener(this));
		View view = findViewById(R.id.sticker_type);
		view.setOnClickListener(new StickerTypeClickListener(this, adapter));
		// Started last, after the grid has its adapter.
		thumbnailLoader.load();
	}

	protected void onDestroy() {
		thumbnailLoader.release();
		super.onDestroy();
	}
}
