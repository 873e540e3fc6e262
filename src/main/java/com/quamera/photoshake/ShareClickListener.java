/*
 * Opens the library file in MainActivity on its Share tab: the path goes in "load_from" and
 * MainTab.Share's ordinal goes in "tab_to_go", with the same request code 2000 that
 * OpenInEditorListener uses.
 */
package com.quamera.photoshake;

import android.content.Intent;
import android.view.View;

import java.io.File;

final class ShareClickListener implements View.OnClickListener {
	final LibraryActivity activity;
	
	private final File file;
	
	ShareClickListener(LibraryActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("load_from", file.getAbsolutePath());
		intent.putExtra("tab_to_go", MainTab.Share.ordinal());
		activity.startActivityForResult(intent, 2000);
	}
}
