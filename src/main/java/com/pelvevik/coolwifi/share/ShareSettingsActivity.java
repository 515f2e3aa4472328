/*
 * A settings screen that lists four social channels with their authorization state. The fragment
 * maps each preference key to a channel number from 2 to 5 and asks its ShareController whether
 * that channel is authorized, which picks the icon and summary. A tap starts authorization, or
 * asks for confirmation before unauthorizing. The activity passes activity results to the
 * fragment, which passes them to the controller so authorization flows can complete.
 */
package com.pelvevik.coolwifi.share;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.android.widget.preference.Preference;
import com.pelvevik.android.widget.preference.SettingsPreferenceFragment;
import com.pelvevik.coolwifi.BasePreferenceActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.CustomDialog;

public class ShareSettingsActivity extends BasePreferenceActivity {

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.settings_sns);
    }

    @Override
    protected SettingsPreferenceFragment createPreferenceFragment() {
        return new ShareSettingsFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passed on explicitly so the fragment's controller receives the results of authorization
        // screens started from it.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class ShareSettingsFragment extends SettingsPreferenceFragment
            implements Preference.OnPreferenceClickListener {
        /**
         * These keys must match the preference keys in the share_settings XML, and each one is
         * bound to a fixed channel number.
         */
        private static final String PREF_KEY_WEIBO = "pref_key_share_weibo";
        private static final String PREF_KEY_QZONE = "pref_key_share_qzone";
        private static final String PREF_KEY_QQ = "pref_key_share_qq";
        private static final String PREF_KEY_TENCENT_WEIBO = "pref_key_share_tencent_weibo";

        Preference weiboPref;
        Preference qzonePref;
        Preference qqPref;
        Preference tencentWeiboPref;

        /**
         * Built with an empty ShareContent: the fragment only checks, starts and revokes
         * authorization with it and never calls share.
         */
        private ShareController settingsController;
        private ShareController.ShareResultListener shareResultListener
                = new ShareSettingsSeekListener(this);
        private ShareController.ShareClientListener shareStateListener
                = new ShareSettingsToggleListener(this);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.share_settings);

            // Created in onCreate, before onActivityCreated runs bindPreferences, because
            // updateState asks it about every channel.
            settingsController = new ShareController(getActivity(), new ShareContent());
            settingsController.setClientListener(shareStateListener);
            settingsController.setResultListener(shareResultListener);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            bindPreferences();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if (settingsController != null) {
                settingsController.onActivityResult(requestCode, resultCode, data);
            }
        }

        /**
         * Gives each preference this fragment as its click listener and sets its starting icon and
         * summary.
         */
        private void bindPreferences() {
            weiboPref = findPreference(PREF_KEY_WEIBO);
            weiboPref.setOnPreferenceClickListener(this);
            updateState(2);

            qzonePref = findPreference(PREF_KEY_QZONE);
            qzonePref.setOnPreferenceClickListener(this);
            updateState(3);

            qqPref = findPreference(PREF_KEY_QQ);
            qqPref.setOnPreferenceClickListener(this);
            updateState(4);

            tencentWeiboPref = findPreference(PREF_KEY_TENCENT_WEIBO);
            tencentWeiboPref.setOnPreferenceClickListener(this);
            updateState(5);
        }

        /**
         * Sets one preference's icon and summary from the controller's current authorization
         * state; channels outside 2 to 5 are ignored. It is not private, so other code in the
         * package can refresh a row.
         */
        final void updateState(int channel) {
            boolean auth = isAuthorized(channel);
            switch (channel) {
                case 2:
                    weiboPref.setIcon(auth ? R.drawable.umeng_socialize_sina_on
                            : R.drawable.umeng_socialize_sina_off);
                    weiboPref.setSummary(stateText(auth));
                    break;
                case 3:
                    qzonePref.setIcon(auth ? R.drawable.umeng_socialize_qzone_on
                            : R.drawable.umeng_socialize_qzone_off);
                    qzonePref.setSummary(stateText(auth));
                    break;
                case 4:
                    qqPref.setIcon(auth ? R.drawable.umeng_socialize_qq_on
                            : R.drawable.umeng_socialize_qq_off);
                    qqPref.setSummary(stateText(auth));
                    break;
                case 5:
                    tencentWeiboPref.setIcon(auth ? R.drawable.umeng_socialize_tx_on
                            : R.drawable.umeng_socialize_tx_off);
                    tencentWeiboPref.setSummary(stateText(auth));
                    break;
            }
        }

        /**
         * An authorized channel leads to a confirmation dialog, an unauthorized one starts
         * authorization at once, and unknown keys do nothing. Always returns false.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            int channel = -1;
            if (PREF_KEY_WEIBO.equals(key)) {
                channel = 2;
            } else if (PREF_KEY_QZONE.equals(key)) {
                channel = 3;
            } else if (PREF_KEY_QQ.equals(key)) {
                channel = 4;
            } else if (PREF_KEY_TENCENT_WEIBO.equals(key)) {
                channel = 5;
            }
            if (channel != -1) {
                if (isAuthorized(channel)) {
                    showUnauthDialog(preference.getTitle().toString(), channel);
                } else {
                    authorize(channel);
                }
            }
            return false;
        }

        private boolean isAuthorized(int channel) {
            return settingsController.isAuthorized(channel);
        }

        private void authorize(int channel) {
            settingsController.authorizeChannel(channel);
        }

        /**
         * Runs once the user confirms in the unauthorize dialog, and goes through the controller's
         * fetchPlatformInfo.
         */
        final void unauthorize(int channel) {
            settingsController.fetchPlatformInfo(channel);
        }

        private int stateText(boolean auth) {
            return auth ? R.string.settings_sns_state_auth : R.string.settings_sns_state_unauth;
        }

        /**
         * The preference title names the channel in the message. Confirming runs unauthorize for
         * shareType; the cancel button gets a DismissClickListener.
         */
        private void showUnauthDialog(String label, int shareType) {
            CustomDialog dialog = new CustomDialog.Builder(getActivity())
                    .setTitleRes(R.string.settings_sns_unauth)
                    .setMessage(getString(R.string.settings_sns_unauth_content, label))
                    .setCommitButtonRes(R.string.settings_sns_unauth_confirm,
                            new UnauthConfirmListener(this, shareType))
                    .setCancelButtonRes(R.string.settings_sns_unauth_cancel,
                            new DismissClickListener(this))
                    .create();
            dialog.show();
        }
    }
}
