/*
 * Asks for confirmation before setting the image as wallpaper.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

final class WallpaperClickListener implements View.OnClickListener {

	final ShareScreen screen;

	WallpaperClickListener(ShareScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		// The wallpaper is set only from WallpaperConfirmListener after the dialog answers.
		Dialogs.show(this.screen.activity, -1, R.string.set_as_wallpaper,
				DialogButton.YesNo,
				new WallpaperConfirmListener(this));

	}

}
