/*
 * Handles the layout button: it hides any shake toast still on screen, then opens the page's paper
 * ratio dialog.
 */
package com.quamera.photoshake;

import android.view.View;

final class PaperRatioClickListener implements View.OnClickListener {
	final PhotoPickPage page;
	
	PaperRatioClickListener(PhotoPickPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (page.toast != null) page.toast.cancel();
		PhotoPickPage.showPaperRatioDialog(page);
	}
}
