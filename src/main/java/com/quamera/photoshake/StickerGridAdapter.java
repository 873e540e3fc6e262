package com.quamera.photoshake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quamera.photoshake.layout.IconPaths;
import com.quamera.photoshake.layout.StickerType;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.ui.ThumbnailProvider;

/**
 * Supplies one thumbnail per sticker type, in StickerType.values() order. The images are drawn on
 * request by getThumbnail rather than in getView.
 */
final class StickerGridAdapter extends BaseAdapter implements
		ThumbnailProvider {
	final SelStickerActivity activity;
	
	private Context context;

	public StickerGridAdapter(SelStickerActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final Bitmap getThumbnail(int position) {
		// A 100 by 100 yellow shape on black, filled when isFillType is set and outlined otherwise.
		final int w = 100, h = 100;

		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		Canvas c = new Canvas(b);
		c.drawColor(Color.BLACK);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.YELLOW);
		p.setStyle(activity.isFillType ? Paint.Style.FILL : Paint.Style.STROKE);
		p.setStrokeWidth(5.0f);

		Path shape = IconPaths.buildStickerPath(StickerType.values()[position]);
		PointF size = IconPaths.getStickerSize(StickerType.values()[position]);
		// Fit the shape into the thumbnail and center it.
		float scale;
		if (size.x > size.y) {
			scale = (float) w / size.x;
		} else {
			scale = (float) h / size.y;
		}
		c.translate((w - size.x*scale)/2, (h - size.y*scale)/2);
		c.scale(scale, scale);
		c.drawPath(shape, p);

		return b;
	}

	@Override
	public final int getCount() {
		return StickerType.values().length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// Create and configure ImageView if none is available.
		if (convertView == null) {
			imageView = new ImageView(this.context.getApplicationContext());
			AppConfig.configureView(imageView);
		} else {
			imageView = (ImageView) convertView;
		}

		// The image comes from the gallery's thumbnail request, which ends in getThumbnail for
		// this position.
		this.activity.thumbnailLoader.requestThumbnail(position, imageView);
		imageView.setImageBitmap(null);
		return imageView;
	}
}
