/*
 * Hosts the app's main settings screen. SettingsFragment loads R.xml.settings, binds two
 * notification checkboxes to NotifyPrefs, shows the Wi-Fi energy-save mode through a single-choice
 * dialog, and runs update checks through UpdateManager. Update results arrive as UpdateEvent on
 * the greenrobot EventBus; the fragment registers in onCreate and unregisters in onDestroy. On the
 * main thread it dismisses the loading dialog and refreshes the update row. When Pandora's share
 * switch is on, an extra row that opens ShareSettingsActivity is added to the general category.
 */
package com.pelvevik.coolwifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.widget.preference.CheckBoxPreference;
import com.pelvevik.android.widget.preference.Preference;
import com.pelvevik.android.widget.preference.PreferenceCategory;
import com.pelvevik.android.widget.preference.PreferenceScreen;
import com.pelvevik.android.widget.preference.SettingsPreferenceFragment;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.share.ShareSettingsActivity;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.loading.LoadingDialog;
import com.pelvevik.coolwifi.update.UpdateActivity;
import com.pelvevik.coolwifi.update.UpdateEvent;
import com.pelvevik.coolwifi.update.UpdateManager;
import com.pelvevik.coolwifi.util.NotifyPrefs;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.util.WifiUtils;

import de.greenrobot.event.EventBus;

public class SettingsActivity extends BasePreferenceActivity {
    private static final String TAG = "SettingsActivity";
    private static final boolean DEBUG = false;

	@Override
	protected CharSequence getTitleText() {
		return getString(R.string.menu_settings);
	}

	@Override
	protected SettingsPreferenceFragment createPreferenceFragment() {
		return new SettingsFragment();
	}
	
	public static class SettingsFragment extends SettingsPreferenceFragment
        implements Preference.OnPreferenceClickListener {
        private static final String KEY_AUTO_NOTIFY = "pref_key_auto_notify";
        private static final String KEY_UNLOCK_NOTIFY = "pref_key_unlock_notify";
        private static final String KEY_WIFI_ENERGY_SAVE = "pref_key_wifi_energy_save";
        private static final String KEY_UPDATE = "pref_key_update";

        private static final String KEY_OPERATOR_ACCOUNT_MANAGE = "pref_key_operator_account_manage";

		CheckBoxPreference autoNotifyPref;
        private CheckBoxPreference unlockNotifyPref;
        Preference energySavePref;
        /**
         * Loaded when the fragment is constructed; entries and values are parallel arrays, and
         * updateEnergySaveSummary uses index i of values to pick index i of entries.
         */
        final String[] energySaveEntries =
                ResourceUtils.getStringArray(R.array.settings_wifi_energy_save_entries);
        private final String[] energySaveValues =
                ResourceUtils.getStringArray(R.array.settings_wifi_energy_save_values);

        private Preference updatePref;
		private Preference operatorAccountPref;

        private LoadingDialog loadingDialog;
        /**
         * Holds whichever of the auto-notify or energy-save dialogs was shown last, so onDestroy
         * can dismiss it.
         */
        private CustomDialog dialog;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            // Paired with the EventBus call in onDestroy.
            EventBus.getDefault().register(this);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
            // The lookups run before super.onActivityCreated so listeners and stored states are
            // set first; each key must exist in R.xml.settings, or the call that follows is made
            // on null.
            autoNotifyPref = (CheckBoxPreference) findPreference((CharSequence) KEY_AUTO_NOTIFY);
            autoNotifyPref.setOnPreferenceClickListener(this);
            autoNotifyPref.setChecked(NotifyPrefs.isAutoNotifyEnabled());

            unlockNotifyPref = (CheckBoxPreference) findPreference((CharSequence) KEY_UNLOCK_NOTIFY);
            unlockNotifyPref.setOnPreferenceClickListener(this);
            unlockNotifyPref.setChecked(NotifyPrefs.isUnlockNotifyEnabled());

            energySavePref = findPreference((CharSequence) KEY_WIFI_ENERGY_SAVE);
            energySavePref.setOnPreferenceClickListener(this);

            updatePref = findPreference((CharSequence) KEY_UPDATE);
            updatePref.setOnPreferenceClickListener(this);

			operatorAccountPref = findPreference((CharSequence) KEY_OPERATOR_ACCOUNT_MANAGE);
			// The hot tip is always shown on the operator account row, which gets no click
			// listener here.
			operatorAccountPref.setTipVisible(true);
			operatorAccountPref.setTip(R.string.preference_tip_hot);

            // The row is added at runtime only when the Pandora switch is on and the general key
            // resolves to a PreferenceCategory; a missing key or a different preference type skips
            // it without notice.
            if (Pandora.isShareSettingsEnabled()) {
                Preference preference = findPreference((CharSequence) "pref_key_category_general");
                if (preference instanceof PreferenceCategory) {
                    Preference snsPreference = new Preference(getActivity());
                    snsPreference.setKey("pref_key_sns_info");
                    snsPreference.setTitle(R.string.settings_sns);
                    snsPreference.setIntent(new Intent(getActivity(), ShareSettingsActivity.class));
                    ((PreferenceCategory) preference).addPreference(snsPreference);
                }
            }

			super.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onResume() {
			super.onResume();
			// Both the update row and the energy-save summary are refreshed each time the screen
			// comes back to the foreground.
			refreshUpdateState();

            updateEnergySaveSummary(String.valueOf(readEnergySaveValue()));
        }

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
				  Preference preference) {
			if (preference.getIntent() != null) {
                // Rows that carry an intent get the slide animations set globally before the base
                // class handles the click.
                BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right, R.anim.hold, R.anim.hold,
                        R.anim.activity_slide_out_to_right);
			}

            // The update row stops here and returns true, so it never reaches the base handling,
            // even after refreshUpdateState has given it an empty Intent.
            if (preference.getKey().equals(KEY_UPDATE)) {
                return true;
            }

			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            switch (key) {
                case KEY_AUTO_NOTIFY : {
                    // Checking auto notify stores true at once, but unchecking opens a
                    // confirmation dialog instead of storing false.
                    if (autoNotifyPref.isChecked()) {
                        NotifyPrefs.setAutoNotifyEnabled(true);
                    } else{
                        showAutoNotifyDialog();
                    }
                }
                break;
                case KEY_UNLOCK_NOTIFY : {
                    NotifyPrefs.setUnlockNotifyEnabled(unlockNotifyPref.isChecked());
                }
                break;
                case KEY_WIFI_ENERGY_SAVE : {
                    showEnergySaveDialog();
                }
                break;
                case KEY_UPDATE : {
                    // With a known new version the update screen opens at once; otherwise a check
                    // starts and its result arrives in onEventMainThread.
                    if (UpdateManager.getInstance().hasNewVersion()) {
                        startUpdateActivity();
                    } else {
                        checkForUpdate();
                    }
                }
                break;
            }

            // Each click that reaches this method is logged with its key as the label, including
            // keys the switch does not handle.
            AnalyticsManager.getInstance().onEventWithLabel("Settings", key);
			return false;
		}

		private void startUpdateActivity() {
            startActivity(new Intent(getActivity(), UpdateActivity.class));
		}

        private void checkForUpdate() {
            showLoadingDialog();
            UpdateManager.getInstance().checkUpdate();
        }

        private void showLoadingDialog() {
            // Skipped when the fragment is detached or the activity is finishing, because a dialog
            // needs a live activity window.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Created lazily and reused; dismissLoadingDialog drops the instance, so the next
            // check builds a fresh one.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setLoadingText(R.string.update_checking);
            }

            loadingDialog.show();
        }

        private void dismissLoadingDialog() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            dismissLoadingDialog();
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the cancel listener drops its reference to this fragment.
                dialog.setOnCancelListener(null);
                dialog = null;
            }

            // Any exception from unregister is ignored, so teardown still completes.
            try {
                EventBus.getDefault().unregister(this);
            } catch (Throwable ignore) {
            }
        }

        private void showAutoNotifyDialog() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            final SettingsDialogClickListener clickListener =
                    new SettingsDialogClickListener(this);
            final SettingsDialogCancelListener cancelListener =
                    new SettingsDialogCancelListener(this);
            // Both buttons share one click listener; a touch outside the dialog does not cancel
            // it.
            dialog = new CustomDialog.Builder(getActivity())
                    .setTitleRes(R.string.settings_auto_notify)
                    .setMessageRes(R.string.settings_auto_notify_off_confirm)
                    .setCommitButtonRes(R.string.ok, clickListener)
                    .setCancelButtonRes(R.string.cancel, clickListener)
                    .setOnCancelListener(cancelListener)
                    .setCanceledOnTouchOutside(false)
                    .create();
            dialog.show();
        }

        private int readEnergySaveValue() {
            int energySaveMode = -1;

            // Older API levels read the system sleep policy through WifiUtils. Newer ones parse
            // the stored preference string, which defaults to WifiUtils.POLICY_NEVER; an
            // unparsable value leaves -1.
            if (!AndroidVersion.isModernApi()) {
                energySaveMode = WifiUtils.getSleepPolicy(getActivity());
            } else {
                // Read the value from the preference
                final String energySave =
                        getPreferenceManager().getSharedPreferences().getString(KEY_WIFI_ENERGY_SAVE,
                                String.valueOf(WifiUtils.POLICY_NEVER));

                try {
                    energySaveMode = Integer.parseInt(energySave);
                } catch (NumberFormatException e) {
                }
            }

            // The result is used two ways: as the checked index in showEnergySaveDialog, and as a
            // string matched in updateEnergySaveSummary. The two point at the same entry only when
            // each value string equals its own index.
            return energySaveMode;
        }

        private void showEnergySaveDialog() {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            dialog = new CustomDialog.Builder(activity).setTitleRes(R.string.settings_energy_save)
                    .setItemsChecked(energySaveEntries, readEnergySaveValue(),
                            new EnergySaveClickListener(this, activity)).create();
            dialog.show();
        }

        private void updateEnergySaveSummary(String energySaveValue) {
            // A linear search for the matching value; with no match, such as "-1" after a parse
            // failure, the summary stays unchanged.
            for (int i = 0; i < energySaveValues.length; i++) {
                if (energySaveValue.equals(energySaveValues[i])) {
                    energySavePref.setSummary(energySaveEntries[i]);

                    break;
                }
            }
        }
		
		private void refreshUpdateState() {
            final boolean hasNewVersion = UpdateManager.getInstance().hasNewVersion();

            // The tip marker shows only while UpdateManager reports a new version.
            updatePref.setTipVisible(hasNewVersion);

            String updateTip = ResourceUtils.getString(R.string.update_no_update);
            if (hasNewVersion) {
                final com.umeng.update.o updateInfo = UpdateManager.getInstance().getUpdateInfo();
                // Falls back to an empty version argument when there is no update info. The empty
                // Intent makes onPreferenceTreeClick set the slide animations for this row.
                updateTip = getString(R.string.update_new_version,
                        updateInfo == null? "" : updateInfo.c);
                updatePref.setIntent(new Intent());
            }
            updatePref.setSummary(updateTip);
        }

        /**
         * greenrobot EventBus calls this method on the main thread because of its name. The
         * loading dialog is dismissed and the row refreshed before the switch, so a result outside
         * 0 to 2 still updates the row.
         */
        public void onEventMainThread(UpdateEvent event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            dismissLoadingDialog();
            refreshUpdateState();
            // 0: no update, 1: new version, 2: timeout
            switch (event.result) {
                case 0:
                    ResourceUtils.showToast(getActivity(), R.string.update_no_update);
                    break;
                case 1:
                    startUpdateActivity();
                    break;
                case 2:
                    ResourceUtils.showToast(getActivity(), R.string.update_timeout);
                    break;
            }
        }
	}
}
