/*
 * Closes the account-binding screen: any click on the view this listener is attached to finishes
 * the held AccountBindActivity.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.view.View;

class AccountBindCloseListener implements View.OnClickListener {

    final AccountBindActivity activity;

    AccountBindCloseListener(AccountBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
