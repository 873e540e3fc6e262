/*
 * Saves a library item's title through LibraryActivity.saveTitle when its name field loses focus,
 * so leaving the field commits the text just as the button in EditNameClickListener does; gaining
 * focus does nothing.
 */
package com.quamera.photoshake;

import android.view.View;
import android.widget.EditText;

import java.io.File;

final class NameFocusListener implements View.OnFocusChangeListener {
	final LibraryActivity activity;
	
	private final LibraryActivity.BackView backView;
	private final File file;
	
	NameFocusListener(LibraryActivity activity, 
			LibraryActivity.BackView backView, File file) {
		this.activity = activity;
		this.backView = backView;
		this.file = file;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (! hasFocus) {
			LibraryActivity.saveTitle(activity, (EditText)v, backView, file);
		}
	}
}
