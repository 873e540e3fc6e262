/*
 * Renders the project image in the background behind a non-cancelable progress dialog. The target
 * picks the output: a new photo file or a new share file at the configured width, or for wallpaper
 * a bitmap at screen width. The result is the file, the bitmap, or null on failure.
 */
package com.quamera.photoshake;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import java.io.File;

/**
 * Subclasses override onPostExecute and must call super first so the progress dialog is dismissed.
 */
class ImageTask extends AsyncTask {

	final ShareScreen screen;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	ImageTask(ShareScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Object doInBackground(Object... target) {
		int imageWidth = 0;
		Object dest = null;
		File file = null;

		// Exactly one ImageTarget must be passed to execute.
		ImageTarget imageTarget = (ImageTarget) target[0];

		if (imageTarget == ImageTarget.ForSave) {
			file = this.screen.settings.newPhotoFile();
			dest = file;
			imageWidth = this.screen.settings.getSaveImageWidth();
		} else if (imageTarget == ImageTarget.ForShare) {
			file = this.screen.settings.newWebShareFile();
			dest = file;
			imageWidth = this.screen.settings.getShareImageWidth();
		} else {
			imageWidth = this.screen.activity.getResources()
					.getDisplayMetrics().widthPixels;
		}

		// Large widths are reduced by the project scale: width 1600 with scale 2.0 gives 800;
		// width 1000 or scale 1.5 is left as is.
		if (imageWidth > 1000 && this.screen.activity.getProject().getScale() > 1.5) {
			imageWidth = (int) (imageWidth / this.screen.activity.getProject().getScale());
		}

		if (dest != null) {
			String filename = file.getAbsolutePath();
			boolean result = (this.screen.activity.exportImage(filename, imageWidth) != null);
			// Only a successful gallery save is scanned; the connection is kept on the screen so
			// the client can scan and then disconnect.
			if (result && imageTarget == ImageTarget.ForSave) {
				this.screen.mediaScanner = new MediaScannerConnection(
						this.screen.activity,
						new MediaScanConnectionClient(this, filename));
				this.screen.mediaScanner.connect();
			}
			// Failure turns the result into null, which every subclass checks.
			dest = (result ? dest : null);
		} else {
			dest = this.screen.activity.renderBitmap(imageWidth);
		}
		return dest;
	}

	@Override
	protected void onPostExecute(Object result) {
		this.progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		String title = this.screen.getActivity().getResources().getString(
				R.string.saving);
		String message = this.screen.getActivity().getResources().getString(
				R.string.wait);

		this.progressDialog = ProgressDialog.show(this.screen.getActivity(),
				title, message, true, false);
	}

}
