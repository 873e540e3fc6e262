/*
 * Opens the library file in MainActivity by passing its absolute path as "load_from"; request code
 * 2000 is the same one ShareClickListener uses, so results from both arrive with the same code.
 */
package com.quamera.photoshake;

import android.content.Intent;
import android.view.View;

import java.io.File;

final class OpenInEditorListener implements View.OnClickListener {
	final LibraryActivity activity;
	
	private final File file;
	
	OpenInEditorListener(LibraryActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("load_from", file.getAbsolutePath());
		activity.startActivityForResult(intent, 2000);
	}
}
