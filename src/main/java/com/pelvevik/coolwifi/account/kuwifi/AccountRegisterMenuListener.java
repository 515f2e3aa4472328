/*
 * Reacts to a completed registration reported by RegisterFragment by removing the given item from
 * the action bar. Once the user has registered, that item is no longer offered.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.account.kuwifi.forgetpwd.RegisterFragment;

class AccountRegisterMenuListener implements RegisterFragment.RegisterListener {

    final AccountRegisterActivity activity;
    final ActionBar bar;
    final ActionBarItem menuItem;

    AccountRegisterMenuListener(AccountRegisterActivity activity, ActionBar bar, ActionBarItem menuItem) {
        this.activity = activity;
        this.bar = bar;
        this.menuItem = menuItem;
    }

    @Override
    public void onRegistered() {
        bar.removeItem(menuItem);
    }
}
