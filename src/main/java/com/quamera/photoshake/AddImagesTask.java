package com.quamera.photoshake;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;

import com.quamera.photoshake.frame.PhotoType;
import com.quamera.photoshake.layout.PhotoCell;

/**
 * Builds one cell per imported image off the UI thread, while an indeterminate progress dialog
 * that cannot be canceled is shown.
 */
final class AddImagesTask extends AsyncTask<Object,Object,Object> {
	final PhotoPickPage page;
	
	private final String photoPaths[];
	private final int orientations[];
	private ProgressDialog progressDialog;
	
	AddImagesTask(PhotoPickPage page, String[] photoPaths, int[] orientations) {
		this.page = page;
		this.photoPaths = photoPaths;
		this.orientations = orientations;
	}
	
	@Override
	protected final Object doInBackground(Object... arg) {
		// Add a cell to the collection for each given path.
		int count = this.photoPaths.length;

		// orientations must hold at least as many entries as photoPaths.
		for (int i = 0; i < count; ++i) {
			PhotoCell cell = page.photoCollection.createCell(
					this.photoPaths[i], this.orientations[i]);

			// Instant photos get a frame in opaque black, with 0.9 as the second argument.
			if (page.activity.getProject().getPhotoType() == PhotoType.Instant) {
				cell.setVignette(Color.BLACK, 0.9f);
			}

			page.photoCollection.add(cell);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object o) {
		// Done with processing. The dialog goes in any case; the UI shows the additional images
		// only while the page still has its adapter.
		try {
			this.progressDialog.dismiss();
		} catch (Exception e) {}

		if (page.photoAdapter != null) {
			page.photoAdapter.notifyDataSetChanged();
			page.showShakeToast();
		}
	}

	@Override
	protected final void onPreExecute() {
		// Initiate a progress dialog while working.
		String title = page.getActivity().getResources().getString(
				R.string.adding_image);
		String message = page.getActivity().getResources().getString(
				R.string.wait);
		this.progressDialog = ProgressDialog.show(page.getActivity(), title,
				message, true, false);
	}

	@Override
	protected final void onProgressUpdate(Object... val) {
		page.photoAdapter.notifyDataSetChanged();
	}
}
