/*
 * Menu handler for the registration screen. The item with id 1 calls
 * AccountUtils.createLoginIntent with a null extra and then finishes the registration activity;
 * every other item id is ignored.
 */
package com.pelvevik.coolwifi.account.kuwifi;


import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.account.AccountUtils;

class AccountRegisterDialogListener implements MenuItem2.OnMenuItemClickListener {

    final AccountRegisterActivity activity;

    AccountRegisterDialogListener(AccountRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        switch (item.getId()) {
            case 1:
                AccountUtils.createLoginIntent(activity, null);
                activity.finish();
                break;
        }
    }
}
