/*
 * Lets the account settings fragment answer the logout dialog. Switching account asks the fragment
 * to require login, and logging out adds nothing beyond the shared logout steps.
 */
package com.pelvevik.coolwifi.account;

class SettingsLogoutCallback implements AccountUtils.LogoutCallback {
    final AccountSettingsActivity.AccountSettingsFragment settingsCallback;

    SettingsLogoutCallback(AccountSettingsActivity.AccountSettingsFragment settingsCallback) {
        this.settingsCallback = settingsCallback;
    }

    @Override
    public void onSwitchAccount() {
        settingsCallback.requireLogin();
    }

    @Override
    public void onLogout() {
    }
}
