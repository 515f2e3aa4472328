/*
 * Builds the account settings screen from an XML preference resource and keeps it in step with the
 * logged-in account. Once the activity exists, the fragment checks login, wires the
 * change-password intent and the logout click, and, for accounts that are not phone accounts, the
 * phone binding click. It then registers on the event bus and queues an AccountBindStatusTask.
 * That task's result comes back through onEventMainThread, which merges the bindings into the
 * account, saves it and refreshes the phone summary. Any Account event finishes the screen. A
 * boolean in the phone preference's extras decides whether a click starts a first bind or a change
 * of binding.
 */
package com.pelvevik.coolwifi.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvevik.android.widget.preference.Preference;
import com.pelvevik.android.widget.preference.PreferenceCategory;
import com.pelvevik.android.widget.preference.PreferenceScreen;
import com.pelvevik.android.widget.preference.SettingsPreferenceFragment;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.BasePreferenceActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.kuwifi.AccountBindActivity;
import com.pelvevik.coolwifi.account.kuwifi.PasswordActivity;
import com.pelvevik.coolwifi.task.AccountBindStatusTask;
import com.pelvevik.coolwifi.ui.CustomDialog;

/**
 * 账号设置Activity。
 */
public class AccountSettingsActivity extends BasePreferenceActivity {

    @Override
    protected CharSequence getTitleText() {
        return getText(R.string.account_settings);
    }

    @Override
    protected SettingsPreferenceFragment createPreferenceFragment() {
        return new AccountSettingsFragment();
    }

    public static class AccountSettingsFragment extends SettingsPreferenceFragment implements
            Preference.OnPreferenceClickListener {

        private static final String CATEGORY_BIND_KEY = "pref_key_category_bind";

        private static final String ACCOUNT_KEY = "pref_key_account";

        private static final String PHONE_KEY = "pref_key_phone";

        private static final String CHANGE_PASSWORD_KEY = "pref_key_change_password";

        private static final String LOGOUT_KEY = "pref_key_logout";

        /**
         * Key of the boolean kept in the phone preference's extras. updateBindingPreference writes
         * it and onBindItemClick reads it; before any write it reads as false.
         */
        private static final String EXTRA_BOND = "extra_bond";

        private static final String CATEGORY_ACCOUNT_KEY = "pref_key_category_account";

        private PreferenceCategory accountCategory;

        /**
         * Stays null unless the logged-in branch of onActivityCreated runs.
         */
        private Preference accountPref = null;

        private Preference changePasswordPref;

        /**
         * Set only for accounts that are not phone accounts, so every use goes through
         * updatePhoneBinding's null check.
         */
        private Preference phonePref = null;

        private PreferenceCategory bindCategory;

        private Preference logoutPref;

        private CustomDialog logoutDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preferences must be inflated first, or findPreference cannot return the two
            // categories.
            addPreferencesFromResource(R.xml.account_settings);
            accountCategory = (PreferenceCategory) findPreference(CATEGORY_ACCOUNT_KEY);
            bindCategory = (PreferenceCategory) findPreference(CATEGORY_BIND_KEY);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            AccountManager accountManager = AccountManager.getInstance();
            Account account = accountManager.getAccount();
            // All three login checks must pass. Otherwise the activity finishes at once, and
            // neither the preference fields nor the event bus registration are set up.
            if (accountManager.isLoggedIn() && account != null && account.isLoggedIn()) {
                accountPref = findPreference(ACCOUNT_KEY);
                // 修改密码
                changePasswordPref = findPreference(CHANGE_PASSWORD_KEY);
                // This intent is started through onPreferenceTreeClick, which adds the slide
                // animation because the preference has an intent.
                Intent intent = new Intent(getActivity(),
                        PasswordActivity.class);
                intent.setAction(PasswordActivity.ACTION_CHANGE_PASSWORD);
                changePasswordPref.setIntent(intent);
                // 登出
                logoutPref = findPreference(LOGOUT_KEY);
                logoutPref.setOnPreferenceClickListener(this);
                // Phone accounts lose the whole bind category. Other accounts keep it but lose the
                // change-password entry and get a click listener on the phone preference instead.
                if (account.isPhone()) {
                    getPreferenceScreen().removePreference(bindCategory);
                } else {
                    accountCategory.removePreference(changePasswordPref);
                    phonePref = findPreference(PHONE_KEY);
                    phonePref.setOnPreferenceClickListener(this);
                }
                // Registration comes before the task is queued so that its result event can reach
                // this fragment; onDestroyView undoes it.
                de.greenrobot.event.EventBus.getDefault().register(this);
                CoolWifi.addJob(new AccountBindStatusTask());
            } else {
                getActivity().finish();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            AccountManager accountManager = AccountManager.getInstance();
            Account account = accountManager.getAccount();
            // Summary and phone binding are refreshed on every resume, so changes made in the
            // password or bind screens show when the user returns.
            if (accountManager.isLoggedIn()) {
                accountPref.setSummary(AccountUtils.getDisplayName(account));
                updatePhoneBinding(account);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The fragment registers only in the logged-in branch, so unregistering is wrapped and
            // any throwable from it is swallowed.
            try {
                de.greenrobot.event.EventBus.getDefault().unregister(this);
            } catch (Throwable ignored) {
            }
            // The dialog is dismissed together with the view so it does not outlive the fragment's
            // window.
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // Only preferences that launch an activity by intent, such as change password, set the
            // global slide animations before the superclass handles the click.
            if (preference.getIntent() != null) {
                BaseActivity.setGlobalAnimations(
                        R.anim.activity_slide_in_from_right,
                        R.anim.hold,
                        R.anim.hold,
                        R.anim.activity_slide_out_to_right);
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if (LOGOUT_KEY.equals(key)) {
                showLogoutDialog();
            } else if (PHONE_KEY.equals(key)) {
                onBindItemClick(preference, 3);
            }
            return false;
        }

        /**
         * Ignores a result that is incomplete (accountType -1, null uid or null list) or that arrives
         * after logout.
         */
        public void onEventMainThread(AccountBindStatusTask.BindStatusResult result) {
            if (result.accountType == -1 || result.uid == null || result.bindAccounts == null) {
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                return;
            }
            Account account = AccountManager.getInstance().getAccount();
            // The result must belong to the current account: accountType has to equal the account type
            // and uid has to equal its uid.
            if (account == null || account.getType() != result.accountType
                    || !result.uid.equals(account.getUid())) {
                return;
            }
            // Each returned binding with a null uid clears that type from the account; any other
            // is passed to addBinding. For example, a null-uid entry of type 3 removes the phone
            // binding shown by updatePhoneBinding.
            for (BoundAccount bindAccount : result.bindAccounts) {
                if (bindAccount.getUid() == null) {
                    account.clearBinding(bindAccount.getType());
                } else {
                    account.addBinding(bindAccount);
                }
            }
            // One save after the loop persists all merged changes before the summary is redrawn.
            account.save();
            updatePhoneBinding(account);
        }

        private void showLogoutDialog() {
            // The dialog is kept in a field so onDestroyView can dismiss it; the callback receives
            // this fragment.
            logoutDialog = AccountUtils.createLogoutDialog(getActivity(),
                    new SettingsLogoutCallback(this));
            logoutDialog.setCanceledOnTouchOutside(true);
            logoutDialog.show();
        }

        final void requireLogin() {
            AccountUtils.createLoginIntent(getActivity(), null);
        }

        /**
         * Any Account event posted on the bus finishes the hosting activity, unless the fragment
         * is detached or the activity is already finishing.
         */
        public void onEventMainThread(Account event) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        private void updatePhoneBinding(final Account account) {
            if (phonePref != null) {
                updateBindingPreference(phonePref, account);
            }
        }

        /**
         * Only PHONE_KEY maps to a binding (type 3). For any other key, boundAccount stays null,
         * so the summary reads as not bound and the extra is false. When a binding exists, its
         * account name becomes the summary and the extra is true.
         */
        private void updateBindingPreference(Preference preference, Account account) {
            String key = preference.getKey();
            BoundAccount boundAccount = null;
            if (PHONE_KEY.equals(key)) {
                boundAccount = account.getBinding(3);
            }
            if (boundAccount != null) {
                preference.setSummary(boundAccount.getAccountName());
                Bundle bundle = preference.getExtras();
                bundle.putBoolean(EXTRA_BOND, true);
            } else {
                preference.setSummary(R.string.account_settings_no_bind);
                Bundle bundle = preference.getExtras();
                bundle.putBoolean(EXTRA_BOND, false);
            }
        }

        /**
         * Returns null for every type other than 3, so both callers check before starting an
         * activity.
         */
        private Intent createBindIntent(int type) {
            Intent intent = null;
            Context context = getActivity();
            if (type == 3) {
                intent = new Intent(context, AccountBindActivity.class);
            }
            return intent;
        }

        /**
         * 点击绑定时候调用
         *
         * @param preference 组件
         * @param author     账号类型
         */
        private void onBindItemClick(Preference preference, int author) {
            // An absent extra reads as false, so a click before the first summary update starts a
            // first bind.
            Bundle bundle = preference.getExtras();
            boolean isBind = bundle.getBoolean(EXTRA_BOND);
            if (isBind) {
                startChangeBind(preference, author);
            } else {
                startBind(preference, author);
            }
        }

        /**
         * 启动绑定Activity
         *
         * @param preference 组件
         * @param author     账号类型
         */
        private void startBind(Preference preference, int author) {
            Intent intent = createBindIntent(author);
            if (intent != null) {
                startActivity(intent);
            }
        }

        /**
         * 启动更换绑定Activity
         *
         * @param preference 组件
         * @param author     账号类型
         */
        private void startChangeBind(Preference preference, int author) {
            Intent intent = createBindIntent(author);
            if (intent != null) {
                // The same bind activity is started as in startBind; the only difference is
                // key_bind_change set to true.
                intent.putExtra("key_bind_change", true);
                startActivity(intent);
            }
        }

    }

}
