/*
 * Writes a changed workspace colour preference into the settings activity's prefs.
 */
package com.quamera.photoshake;

import android.preference.Preference;

final class WorkspaceColorPrefListener implements
		Preference.OnPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	WorkspaceColorPrefListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The new value is cast to Integer; returning true keeps the change.
		this.settingsActivity.prefs.setWorkspaceColor(((Integer) newValue)
				.intValue());
		return true;
	}

}
