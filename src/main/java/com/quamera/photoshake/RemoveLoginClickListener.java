/*
 * Asks for confirmation before removing stored login information.
 */
package com.quamera.photoshake;

import android.preference.Preference;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

final class RemoveLoginClickListener implements
		Preference.OnPreferenceClickListener {

	final SettingsActivity settingsActivity;

	RemoveLoginClickListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Dialogs
				.show(this.settingsActivity, -1,
						R.string.want_remove_login_info, DialogButton.YesNo,
						new RemoveLoginDialogListener(this));
		// Returning true marks the click as handled.
		return true;
	}

}
