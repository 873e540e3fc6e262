/*
 * Sends an exported share image to another app: after the base task writes the file, it builds a
 * send intent with the file attached and opens a chooser.
 */
package com.quamera.photoshake;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class ExportTask extends ImageTask {

	final ExportClickListener clickListener;

	ExportTask(ExportClickListener clickListener, ShareScreen screen) {
		super(screen);

		this.clickListener = clickListener;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The base call dismisses the progress dialog before anything else happens.
		super.onPostExecute(result);

		// A null result means the export failed, so nothing is sent.
		if (result != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Picture for you");
			intent.putExtra(Intent.EXTRA_TEXT,
					"Created with Photoshake for Android");

			// The exported file is attached as a file URI in the stream extra.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile((File) result));
			String exportText = this.clickListener.screen.getActivity()
					.getString(R.string.export_to);
			// The chooser lets the user pick any app that accepts the send intent.
			this.clickListener.screen
					.getActivity()
					.startActivity(
							Intent.createChooser(intent, exportText));

		}
	}

}
