/*
 * Routes taps on the account screen's action bar items to screens started from that activity.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.account.UserInfoEditActivity;

/**
 * The account screen's only action item (id 0, "edit") opens the profile editor.
 */
class ActionBarItemListener implements MenuItem2.OnMenuItemClickListener {

    private final MyAccountActivity activity;

    ActionBarItemListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        // Items with any other id are ignored.
        if (item.getId() == 0) {
            activity.startActivity(new Intent(activity, UserInfoEditActivity.class));
        }
    }
}
