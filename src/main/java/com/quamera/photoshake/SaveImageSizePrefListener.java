/*
 * Stores a changed save-image width preference into the settings activity's prefs.
 */
package com.quamera.photoshake;

import android.preference.Preference;

final class SaveImageSizePrefListener implements
		Preference.OnPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	SaveImageSizePrefListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The value is parsed from its text form, so a non-numeric value throws
		// NumberFormatException.
		this.settingsActivity.prefs.setSaveImageWidth(Integer
				.parseInt(newValue.toString()));
		return true;
	}

}
