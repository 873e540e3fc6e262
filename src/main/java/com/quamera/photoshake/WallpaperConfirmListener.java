/*
 * Starts a wallpaper task when the confirmation dialog answers with result 0.
 */
package com.quamera.photoshake;

import com.quamera.ui.DialogListener;

final class WallpaperConfirmListener implements DialogListener {
	
	final WallpaperClickListener clickListener;
	
	WallpaperConfirmListener(WallpaperClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onDialogResult(int which) {
		if (which == 0) {
			WallpaperTask task = new WallpaperTask(this, this.clickListener.screen);
			// The ForWallpaper target makes the task return a bitmap at display width, not a file.
			task.execute(ImageTarget.ForWallpaper);
		}
	}

}
