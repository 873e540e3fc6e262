/*
 * Starts an export of the image for sharing when its button is clicked.
 */
package com.quamera.photoshake;

import android.view.View;

final class ExportClickListener implements View.OnClickListener {

	final ShareScreen screen;

	ExportClickListener(ShareScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		new ExportTask(this, this.screen).execute(ImageTarget.ForShare);
	}

}
