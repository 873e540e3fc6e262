/*
 * Clears the stored service keys when the removal dialog answers with result 0, then confirms with
 * a toast.
 */
package com.quamera.photoshake;

import android.widget.Toast;

import com.quamera.ui.DialogListener;

final class RemoveLoginDialogListener implements DialogListener {

	final RemoveLoginClickListener owner;
	
	RemoveLoginDialogListener(RemoveLoginClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onDialogResult(int which) {
		// Any other result leaves the keys in place and shows nothing.
		if (which == 0) {
			this.owner.settingsActivity.prefs.clearServiceKeys();
			Toast.makeText(this.owner.settingsActivity,
					R.string.remove_login_info, Toast.LENGTH_SHORT).show();
		}
	}

}
