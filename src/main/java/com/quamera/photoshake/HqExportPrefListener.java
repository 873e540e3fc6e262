/*
 * Writes a changed high-quality export preference into the settings activity's prefs.
 */
package com.quamera.photoshake;

import android.preference.Preference;

final class HqExportPrefListener implements
		Preference.OnPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	HqExportPrefListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The new value is cast to Boolean; returning true keeps the change.
		this.settingsActivity.prefs.setHqExport(((Boolean) newValue)
				.booleanValue());
		return true;
	}

}
