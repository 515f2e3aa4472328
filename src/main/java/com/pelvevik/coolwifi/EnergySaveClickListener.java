/*
 * Applies the energy-save choice from a dialog. The selected index `which` is used in three
 * places: as the Wi-Fi sleep policy value, as the stored preference string, and as the index into
 * energySaveEntries for the summary.
 */
package com.pelvevik.coolwifi;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.util.WifiUtils;

class EnergySaveClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity.SettingsFragment fragment;
    final Activity activity;

    EnergySaveClickListener(SettingsActivity.SettingsFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On restricted systems the sleep policy is left untouched, but the preference and summary
        // below are still updated.
        if (!AndroidVersion.isSystemSettingRestricted()) {
            WifiUtils.setSleepPolicy(activity, which);
        }
        fragment.getPreferenceManager().getSharedPreferences().edit().putString(
                "pref_key_wifi_energy_save", String.valueOf(which)).commit();
        // `which` must be a valid index into energySaveEntries, so the dialog items have to match
        // that array in order.
        fragment.energySavePref.setSummary(fragment.energySaveEntries[which]);
        dialog.dismiss();
    }
}
