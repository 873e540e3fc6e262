/*
 * Handles the add-photo button: it hides any shake toast still showing, then opens the page's
 * photo source dialog.
 */
package com.quamera.photoshake;

import android.view.View;

final class PhotoSourceClickListener implements View.OnClickListener {
	final PhotoPickPage page;
	
	PhotoSourceClickListener(PhotoPickPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (page.toast != null)
			page.toast.cancel();
		page.showSourceDialog();
	}
}
