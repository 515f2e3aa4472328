/*
 * Shows a settings screen with one row for each of three fixed portal SSIDs, CMCC-WEB, CMCC-EDU
 * and CMCC-AUTO. Each row opens OperatorAccountEditActivity with its SSID in the key_ap_ssid
 * extra. The activity supplies only a title and the fragment. The fragment loads its rows from an
 * XML resource in onCreate and wires them in onActivityCreated. On every onResume it rewrites
 * their summaries from PortalAccountStore, showing either the masked saved username or an unsaved
 * notice.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvevik.android.widget.preference.Preference;
import com.pelvevik.android.widget.preference.PreferenceFragment;
import com.pelvevik.android.widget.preference.PreferenceScreen;
import com.pelvevik.coolwifi.wifi.portal.PortalAccount;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;

public class OperatorAccountManageActivity extends BasePreferenceActivity {

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.operator_account_manage);
    }

    @Override
    protected PreferenceFragment createPreferenceFragment() {
        return new AccountManageFragment();
    }

    public static class AccountManageFragment extends PreferenceFragment
            implements Preference.OnPreferenceClickListener {

        /**
         * These keys must match keys in the cmcc_account_manage XML, because onActivityCreated
         * calls setIntent on each lookup result without a null check.
         */
        private static final String PREF_KEY_CMCC = "pref_key_account_cmcc";
        private static final String PREF_KEY_CMCC_EDU = "pref_key_account_cmcc_edu";
        private static final String PREF_KEY_CMCC_AUTO = "pref_key_account_cmcc_auto";

        private Preference cmccPref;
        private Preference eduPref;
        private Preference autoPref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.cmcc_account_manage);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            cmccPref = findPreference(PREF_KEY_CMCC);
            cmccPref.setIntent(createEditIntent("CMCC-WEB"));

            eduPref = findPreference(PREF_KEY_CMCC_EDU);
            eduPref.setIntent(createEditIntent("CMCC-EDU"));

            autoPref = findPreference(PREF_KEY_CMCC_AUTO);
            autoPref.setIntent(createEditIntent("CMCC-AUTO"));

            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // Only rows that carry an intent set the slide-in and slide-out transition before the
            // base handling runs. All three account rows get one from createEditIntent.
            if (preference.getIntent() != null) {
                BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                        R.anim.hold, R.anim.activity_slide_out_to_right);
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public void onResume() {
            // This runs on every resume, so coming back from the edit screen shows what the store
            // now holds for each SSID.
            refreshSummaries();
            super.onResume();
        }

        private Intent createEditIntent(String type) {
            // A null type returns a null intent. The three callers pass fixed SSIDs, so each row
            // gets an intent.
            Intent intent = null;
            if (type != null) {
                intent = new Intent(getActivity(), OperatorAccountEditActivity.class);
                intent.putExtra("key_ap_ssid", type);
            }
            return intent;
        }

        private void refreshSummaries() {
            updateSummary(cmccPref, "CMCC-WEB");
            updateSummary(eduPref, "CMCC-EDU");
            updateSummary(autoPref, "CMCC-AUTO");
        }

        private void updateSummary(Preference pref, String ssid) {
            String summary;
            PortalAccount account = PortalAccountStore.getInstance().findAccount(ssid);
            // A missing account and an empty username both show the unsaved notice.
            if (account == null || TextUtils.isEmpty(account.getUsername())) {
                pref.setSummary(R.string.operator_account_unsaved);
            } else {
                summary = maskAccount(account.getUsername());
                pref.setSummary(summary);
            }
        }

        /**
         * Keeps the first and last three characters and masks the rest with '*'.
         */
        private String maskAccount(String account) {
            // Null and strings shorter than seven characters come back unchanged, so whenever
            // masking happens at least one character is replaced. For example, "abcdefg" gives
            // "abc*efg" and "abcdefgh" gives "abc**fgh".
            if (account == null || account.length() < 7) {
                return account;
            }
            int length = account.length();
            StringBuilder sb = new StringBuilder(length);
            sb.append(account);
            for (int i = 3; i < length - 3; i++) {
                sb.setCharAt(i, '*');
            }
            return sb.toString();
        }
    }
}
