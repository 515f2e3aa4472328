/*
 * Exposes three hidden boolean switches stored through Prefs, and a settings screen to toggle
 * them. Other code reads the switches through the static getters, each with its own default when
 * nothing is stored. PandoraPreferenceFragment copies the stored values into checkboxes when its
 * activity is created, and writes a checkbox's checked state back each time it is clicked. The
 * same key strings serve the getters, the setters and the preference XML, so a key renamed in one
 * place must change in all three.
 */
package com.pelvevik.coolwifi;

import android.os.Bundle;

import com.pelvevik.android.widget.preference.CheckBoxPreference;
import com.pelvevik.android.widget.preference.Preference;
import com.pelvevik.android.widget.preference.SettingsPreferenceFragment;
import com.pelvevik.coolwifi.util.Prefs;

public class Pandora extends BasePreferenceActivity {
	public static final String TAG = "Pandora";

    /**
     * Each key names both the value stored in Prefs and the checkbox in R.xml.pandora that
     * onActivityCreated looks up and casts to CheckBoxPreference.
     */
    private static final String KEY_SHOW_SHARE_SETTINGS = "pref_key_show_share_settings";
    private static final String KEY_AUTO_REMOVE_UNLOCK = "pref_key_auto_remove_unlock";
    private static final String KEY_SHOW_UNLOCK_AP_NAME = "pref_key_show_unlock_ap_name";

    @Override
    protected CharSequence getTitleText() {
        return "Pandora's Box";
    }

    @Override
    protected SettingsPreferenceFragment createPreferenceFragment() {
        return new PandoraPreferenceFragment();
    }

    public static boolean isShareSettingsEnabled() {
        return Prefs.getBoolean(KEY_SHOW_SHARE_SETTINGS, false);
    }

    public static boolean isAutoRemoveUnlockEnabled() {
        // Defaults to true, unlike the other two switches, so auto removal stays on until a user
        // unchecks it; on a fresh install this returns true while the other getters return false.
        return Prefs.getBoolean(KEY_AUTO_REMOVE_UNLOCK, true);
    }

    public static boolean isShowUnlockApNameEnabled() {
        return Prefs.getBoolean(KEY_SHOW_UNLOCK_AP_NAME, false);
    }

    public static class PandoraPreferenceFragment extends SettingsPreferenceFragment
            implements Preference.OnPreferenceClickListener {
        private CheckBoxPreference shareSettingsPref;
        private CheckBoxPreference autoRemovePref;
        private CheckBoxPreference showApNamePref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pandora);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Runs before super.onActivityCreated, so each checkbox already has its listener and
            // shows the stored value, not its XML default, when the base class continues setup.
            shareSettingsPref = (CheckBoxPreference) findPreference(KEY_SHOW_SHARE_SETTINGS);
            shareSettingsPref.setOnPreferenceClickListener(this);
            shareSettingsPref.setChecked(isShareSettingsEnabled());

            autoRemovePref = (CheckBoxPreference) findPreference(KEY_AUTO_REMOVE_UNLOCK);
            autoRemovePref.setOnPreferenceClickListener(this);
            autoRemovePref.setChecked(isAutoRemoveUnlockEnabled());

            showApNamePref = (CheckBoxPreference) findPreference(KEY_SHOW_UNLOCK_AP_NAME);
            showApNamePref.setOnPreferenceClickListener(this);
            showApNamePref.setChecked(isShowUnlockApNameEnabled());

            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
		public boolean onPreferenceClick(Preference preference) {
			// Matches the clicked preference by key and stores that checkbox's current checked
			// state; an unknown key stores nothing, and false is returned in every case.
			String key = preference.getKey();
			if (KEY_SHOW_SHARE_SETTINGS.equals(key)) {
                setShareSettingsEnabled(shareSettingsPref.isChecked());
            } else if (KEY_AUTO_REMOVE_UNLOCK.equals(key)) {
                setAutoRemoveUnlockEnabled(autoRemovePref.isChecked());
            } else if (KEY_SHOW_UNLOCK_AP_NAME.equals(key)) {
                setShowUnlockApNameEnabled(showApNamePref.isChecked());
            }

			return false;
		}

        /**
         * Static, so the setters touch only Prefs; the outer class's getters read the same keys
         * back.
         */
        private static void setShareSettingsEnabled(boolean enabled) {
            Prefs.putBoolean(KEY_SHOW_SHARE_SETTINGS, enabled);
        }

        private static void setAutoRemoveUnlockEnabled(boolean enabled) {
            Prefs.putBoolean(KEY_AUTO_REMOVE_UNLOCK, enabled);
        }

        private static void setShowUnlockApNameEnabled(boolean enabled) {
            Prefs.putBoolean(KEY_SHOW_UNLOCK_AP_NAME, enabled);
        }
    }
}
