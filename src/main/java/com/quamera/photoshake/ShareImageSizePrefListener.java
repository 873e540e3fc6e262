/*
 * Stores a changed share-image width preference into the settings activity's prefs.
 */
package com.quamera.photoshake;

import android.preference.Preference;

final class ShareImageSizePrefListener implements
		Preference.OnPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	ShareImageSizePrefListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The value is parsed from its text form, so a non-numeric value throws
		// NumberFormatException.
		this.settingsActivity.prefs.setShareImageWidth(Integer
				.parseInt(newValue.toString()));
		return true;
	}

}
