/*
 * Writes a changed sound effect preference into the settings activity's prefs.
 */
package com.quamera.photoshake;

import android.preference.Preference;

final class SoundEffectPrefListener implements
		Preference.OnPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	SoundEffectPrefListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The new value is cast to Boolean; returning true keeps the change.
		this.settingsActivity.prefs.setSoundEffect(((Boolean) newValue)
				.booleanValue());
		return true;
	}

}
