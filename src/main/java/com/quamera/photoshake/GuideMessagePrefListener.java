/*
 * Writes a changed guide-message preference into the settings activity's prefs.
 */
package com.quamera.photoshake;

import android.preference.Preference;

final class GuideMessagePrefListener implements
		Preference.OnPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	GuideMessagePrefListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The new value is cast to Boolean; returning true lets the preference keep the change.
		this.settingsActivity.prefs.setGuideMessage(((Boolean) newValue)
				.booleanValue());
		return true;
	}

}
