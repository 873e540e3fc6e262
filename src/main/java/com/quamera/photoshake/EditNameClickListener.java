/*
 * Commits an edited library item title: on click it saves the text through
 * LibraryActivity.saveTitle, hides the edit field again and advances the flipper, as
 * ShowNameEditListener did when editing began.
 */
package com.quamera.photoshake;

import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import java.io.File;

final class EditNameClickListener implements View.OnClickListener {
	final LibraryActivity activity;
	
	private final EditText nameEdit;
	private final LibraryActivity.BackView backView;
	private final File file;
	private final ViewFlipper flipper;
	
	EditNameClickListener(LibraryActivity activity,
			EditText nameEdit, LibraryActivity.BackView backView, File file, ViewFlipper flipper) {
		this.activity = activity;
		this.nameEdit = nameEdit;
		this.backView = backView;
		this.file = file;
		this.flipper = flipper;
	}
	
	@Override
	public final void onClick(View view) {
		LibraryActivity.saveTitle(activity, nameEdit, backView, file);
		nameEdit.setVisibility(View.INVISIBLE);
		flipper.showNext();
	}
}
