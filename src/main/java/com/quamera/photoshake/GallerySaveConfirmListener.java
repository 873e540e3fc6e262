/*
 * Starts a gallery save task when the confirmation dialog answers.
 */
package com.quamera.photoshake;

import com.quamera.ui.DialogListener;

final class GallerySaveConfirmListener implements DialogListener {

	final GallerySaveClickListener clickListener;
	
	GallerySaveConfirmListener(GallerySaveClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onDialogResult(int which) {
		// Only result 0 starts the save; any other result does nothing.
		if (which == 0) {
			GallerySaveTask task = new GallerySaveTask(this, this.clickListener.screen);
			task.execute(ImageTarget.ForSave);
		}
	}

}
