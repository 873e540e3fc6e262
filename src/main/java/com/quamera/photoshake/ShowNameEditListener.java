/*
 * Starts editing a library item's name by making its edit field visible and advancing the flipper;
 * EditNameClickListener hides the field and advances the flipper again when the name is saved.
 */
package com.quamera.photoshake;

import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

final class ShowNameEditListener implements View.OnClickListener {
	final LibraryActivity activity;
	private final EditText nameEdit;
	private final ViewFlipper flipper;
	
	ShowNameEditListener(LibraryActivity activity, EditText nameEdit, 
			ViewFlipper flipper) {
		this.activity = activity;
		this.nameEdit = nameEdit;
		this.flipper = flipper;
	}
	
	@Override
	public final void onClick(View view) {
		nameEdit.setVisibility(View.VISIBLE);
		flipper.showNext();
	}
}
