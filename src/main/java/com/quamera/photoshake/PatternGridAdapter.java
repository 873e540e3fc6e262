/*
 * Supplies the pattern thumbnails of one group to a grid. PatternLibrary gives the cell count, and
 * each cell's bitmap comes from ImageUtils through an asset path that PatternLibrary builds. The
 * item and its id are both just the position, so a click handler works from the position alone.
 */
package com.quamera.photoshake;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ImageUtils;

/**
 * The patterns of one group. Position i shows the asset file numbered i + 1, as
 * PatternItemClickListener returns it.
 */
final class PatternGridAdapter extends BaseAdapter {
	final SelPatternActivity activity;

	private Context context;
	private final int group;

	PatternGridAdapter(SelPatternActivity activity, Context context, int group) {
		this.activity = activity;
		this.context = context;
		this.group = group;
	}

	@Override
	public final int getCount() {
		return PatternLibrary.getFileCount(group);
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

		// A recycled view is cast back to ImageView and keeps its setup. Only a newly created view
		// gets AppConfig's configuration.
		if (convertView == null) {
			imageView = new ImageView(this.context);
			AppConfig.configureView(imageView);
		} else {
			imageView = (ImageView) convertView;
		}

		// The bitmap is loaded again each time a cell is bound, including recycled views, because
		// this adapter keeps no cache.
		imageView.setImageBitmap(ImageUtils.loadAssetBitmap(this.context,
				PatternLibrary.getPatternPath(group, position + 1)));
		return imageView;
	}
}
