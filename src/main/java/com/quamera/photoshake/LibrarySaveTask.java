/*
 * Saves the current project into the library in the background behind a non-cancelable progress
 * dialog. It writes the project XML and a thumbnail under one new library file name, and on
 * success asks whether to open the library. Failures end silently after the dialog is dismissed.
 */
package com.quamera.photoshake;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quamera.photoshake.util.LicenseChecker;
import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

import java.io.IOException;

final class LibrarySaveTask extends AsyncTask<Void, Void, Boolean> {

	final ShareScreen screen;
	private ProgressDialog progressDialog;

	LibrarySaveTask(ShareScreen screen) {
		this.screen = screen;
	}

	@Override
	protected final void onPreExecute() {
		String saving = this.screen.getActivity().getResources()
				.getString(R.string.saving);
		String wait = this.screen.getActivity().getResources()
				.getString(R.string.wait);

		this.progressDialog = ProgressDialog.show(this.screen.getActivity(),
				saving, wait, true, false);
	}

	/**
	 * Writes <name>.xml with the project and <name>.tmb as a 300-pixel-wide thumbnail; both must
	 * be written for success, and no thumbnail is written without its project.
	 */
	private Boolean writeLibraryFiles() {
		// Starts true; only a failed thumbnail export turns it false.
		Boolean result = true;

		String libFilename = this.screen.settings.newLibraryFile();
		String projectXml = this.screen.activity.getProject().toXml();
		try {
			LicenseChecker.writeFile(projectXml, libFilename + ".xml");
		} catch (IOException e) {
			// An XML write failure returns early, so no thumbnail file is attempted.
			return false;
		}

		String imageFilename = libFilename + ".tmb";
		// A null return from exportImage means the thumbnail was not written.
		Object thumbnail = this.screen.activity.exportImage(imageFilename, 300);
		if (thumbnail == null) {
			result = false;
		}
		return result;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return writeLibraryFiles();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		this.progressDialog.dismiss();
		// False shows no message; the dialog closes and nothing else happens.
		if (result) {
			Dialogs.show(this.screen.activity, -1, R.string.save_to_lib_complete,
					DialogButton.YesNo,
					new LibraryOpenConfirmListener(this));
		}
	}
}
