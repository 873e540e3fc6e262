/*
 * Saves the image as a gallery file through the base task, then shows a completion toast.
 */
package com.quamera.photoshake;

import android.widget.Toast;

final class GallerySaveTask extends ImageTask {
	
	final GallerySaveConfirmListener confirmListener;
	
	GallerySaveTask(GallerySaveConfirmListener confirmListener, ShareScreen screen) {
		super(screen);
		this.confirmListener = confirmListener;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result means the save failed, so no toast is shown.
		if (result != null) {
			Toast.makeText(confirmListener.clickListener.screen.getActivity(),
					R.string.saving_complete, Toast.LENGTH_SHORT).show();
		}
	}
	
}
