/*
 * Feeds the photo pick grid with one image view per cell in the page's photo collection, each
 * showing a thumbnail decoded from the cell's file and turned by the cell's rotation.
 */
package com.quamera.photoshake;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.photoshake.util.LicenseChecker;

public final class PhotoGridAdapter extends BaseAdapter {
	final PhotoPickPage page;
	
	private Context context;

	public PhotoGridAdapter(PhotoPickPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	@Override
	public final int getCount() {
		// Reads the page's collection on every call, so the page must set photoCollection before
		// attaching this adapter.
		return page.photoCollection.size();
	}

	@Override
	public final Object getItem(int position) {
		// Items are their own positions; callers get the cell through the collection, not from
		// here.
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
			imageView = new ImageView(this.context);
			AppConfig.configureView(imageView);
		} else {
			imageView = (ImageView) convertView;
		}

		LicenseChecker.check(imageView);

		PhotoCell c = page.photoCollection.get(position);

		// Decode a thumbnail of the cell's image, scaled to the view.
		MainActivity activity = page.getActivity();
		String path = c.getImagePath();
		// The thumbnail size comes from the view's layout params, so a new view must carry them
		// before this point.
		int viewWidth = imageView.getLayoutParams().width;
		int viewHeight = imageView.getLayoutParams().height;
		Bitmap b = null;

		// A cell with no path, or a file that fails to decode, leaves b null going into the
		// rotation.
		if (path != null) {
			Bitmap full = ImageUtils.decodeScaledFull(path,
					viewWidth, false, false, Bitmap.Config.RGB_565, null);

			if (full != null) {
				b = ImageUtils.drawThumbnail(activity,
						full, viewWidth, viewHeight, false);
			}
		}

		b = ImageUtils.rotateBitmap(b, c.getRotation());
		imageView.setImageBitmap(b);
		return imageView;
	}
}
