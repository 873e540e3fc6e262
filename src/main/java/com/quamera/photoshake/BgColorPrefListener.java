/*
 * Writes a changed background colour preference into the settings activity's prefs as the default
 * background colour.
 */
package com.quamera.photoshake;

import android.preference.Preference;

final class BgColorPrefListener implements
		Preference.OnPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	BgColorPrefListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The new value is cast to Integer, and returning true lets the preference keep the
		// change.
		this.settingsActivity.prefs.setDefaultBgColor(((Integer) newValue)
				.intValue());
		return true;
	}

}
