/*
 * Shows the settings screen from the settings XML, fills each preference from the app's
 * Preferences object and then attaches a change listener to it. The save size list is narrowed to
 * widths up to the device maximum, and the high quality export checkbox is disabled when AppConfig
 * locks it.
 */
package com.quamera.photoshake;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.ui.ColorTablePreference;

import java.util.Vector;

public class SettingsActivity extends PreferenceActivity {
    Preferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is requested before any content is added, as the other activities here do.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setTitle(R.string.settings);
        addPreferencesFromResource(R.xml.settings);

        PhotoshakeApp app = (PhotoshakeApp) getApplication();
        prefs = app.getSettings();

        Preference pref = findPreference("upload_image_size");
        ListPreference listPref = (ListPreference)pref;
        // The list value is the width as decimal text; for example, a width of 1024 selects the
        // entry whose value is "1024".
        String value = Integer.toString(prefs.getShareImageWidth());
        listPref.setValue(value);
        pref.setOnPreferenceChangeListener(new ShareImageSizePrefListener(this));
        prefs.getShareImageWidth();
        pref.getSummary().toString();

        pref = findPreference("save_image_size");
        listPref = (ListPreference)pref;

        // Entries and entry values are walked as parallel arrays, where index i of one labels
        // index i of the other.
        CharSequence [] entries = listPref.getEntries();
        CharSequence [] values = listPref.getEntryValues();

        Vector entryList = new Vector();
        Vector valueList = new Vector();

        // Only offer save sizes up to the maximum supported image width
        for (int i = 0; i < values.length; ++i) {
            String entry = (String)entries[i];
            value = (String)values[i];

            // Example: with values 640, 1024 and 2048 and a maximum width of 1024, the 2048 pair
            // is dropped from both lists; a value that is not a whole number makes parseInt throw.
            if (Integer.parseInt(value) <= prefs.getMaxImageWidth()) {
                entryList.add(entry);
                valueList.add(value);
            }
        }

        // The arrays are sized to the kept count so that toArray fills them in place and returns
        // them.
        entries = new CharSequence[entryList.size()];
        values = new CharSequence[valueList.size()];

        listPref.setEntries((CharSequence[])entryList.toArray(entries));
        listPref.setEntryValues((CharSequence[])valueList.toArray(values));

        // The current save width is set after the lists are rebuilt, so it is matched against the
        // filtered values.
        value = Integer.toString(prefs.getSaveImageWidth());
        listPref.setValue(value);

        pref.setOnPreferenceChangeListener(new SaveImageSizePrefListener(this));
        prefs.getSaveImageWidth();
        pref.getSummary().toString();

        pref = findPreference("logout_share_site");
        pref.setOnPreferenceClickListener(new RemoveLoginClickListener(this));

        CheckBoxPreference chkPref = (CheckBoxPreference)findPreference("hq_export");
        chkPref.setChecked(prefs.isHqExport());
        chkPref.setOnPreferenceChangeListener(new HqExportPrefListener(this));
        // When locked, the box still shows the stored value; only changing it is blocked.
        if (AppConfig.hqExportLocked) chkPref.setEnabled(false);

        ColorTablePreference ctPref;

        ctPref = (ColorTablePreference)findPreference("workspace_color");
        ctPref.setColor(prefs.getWorkspaceColor());
        ctPref.setOnPreferenceChangeListener(new WorkspaceColorPrefListener(this));

        ctPref = (ColorTablePreference)findPreference("bg_color");
        ctPref.setColor(prefs.getDefaultBgColor());
        ctPref.setOnPreferenceChangeListener(new BgColorPrefListener(this));

        chkPref = (CheckBoxPreference)findPreference("guide_message");
        chkPref.setChecked(prefs.isGuideMessage());
        chkPref.setOnPreferenceChangeListener(new GuideMessagePrefListener(this));

        chkPref = (CheckBoxPreference)findPreference("sound_effect");
        chkPref.setChecked(prefs.isSoundEffect());
        chkPref.setOnPreferenceChangeListener(new SoundEffectPrefListener(this));
    }
}
