/*
 * When the auto-notify dialog is cancelled, puts the auto-notify preference back to checked.
 */
package com.pelvevik.coolwifi;

import android.content.DialogInterface;

class SettingsDialogCancelListener implements DialogInterface.OnCancelListener {
    final SettingsActivity.SettingsFragment fragment;

    SettingsDialogCancelListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Skipped when the fragment is detached, because getActivity() is then null, or when its
        // activity is finishing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.autoNotifyPref.setChecked(true);
        }
    }
}
