/*
 * Takes the bitmap rendered by the base task and sets it as the device wallpaper through
 * WallpaperManager.
 */
package com.quamera.photoshake;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.IOException;

final class WallpaperTask extends ImageTask {
	
	final WallpaperConfirmListener confirmListener;
	
	WallpaperTask(WallpaperConfirmListener confirmListener, ShareScreen screen) {
		super(screen);
		this.confirmListener = confirmListener;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result means rendering failed, so the wallpaper is left unchanged.
		if (result != null) {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(confirmListener.clickListener.screen.activity);
			// The toast tells only of a wallpaper that was set.
			try {
				wallpaperManager.setBitmap((Bitmap) result);
				Toast.makeText(confirmListener.clickListener.screen.activity,
						R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				// A failure to set the bitmap is only printed, and the user sees no message.
				e.printStackTrace();
			}
		}
	}
	
}
