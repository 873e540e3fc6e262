/*
 * Asks in a Yes/No dialog, with -1 passed as the title id, whether to remove a library item;
 * RemoveConfirmListener receives the image file and its thumbnail and does the removal on
 * confirmation.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

import java.io.File;

final class RemoveClickListener implements View.OnClickListener {
	final LibraryActivity activity;
	
	private final File file;
	private final File thumbFile;	
	
	RemoveClickListener(LibraryActivity activity, File file, File thumbFile) {
		this.activity = activity;
		this.file = file;
		this.thumbFile = thumbFile;
	}
	
	@Override
	public final void onClick(View view) {
		Dialogs.show(activity, -1, 
				R.string.remove_from_library,
				DialogButton.YesNo,
				new RemoveConfirmListener(this, file, thumbFile));
	}
}
