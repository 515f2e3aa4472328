/*
 * Handles the auto-notify confirmation dialog. The positive button turns auto-notify off in both
 * the preference and NotifyPrefs. The negative button only restores the checkbox.
 */
package com.pelvevik.coolwifi;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.util.NotifyPrefs;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity.SettingsFragment fragment;

    SettingsDialogClickListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button changes the stored setting. Any other button, such as neutral,
        // just dismisses.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.autoNotifyPref.setChecked(false);
            NotifyPrefs.setAutoNotify(false);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            fragment.autoNotifyPref.setChecked(true);
        }
        dialog.dismiss();
    }
}
