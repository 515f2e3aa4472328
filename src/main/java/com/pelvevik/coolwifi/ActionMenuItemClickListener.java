/*
 * Handles choices in the access point screen's pop-up menu by closing that screen or starting
 * another one from it.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.discovery.SubscribeManageActivity;

/**
 * Pop-up menu: 0 goes back to the access point list, 1 opens the account, 2 the subscriptions.
 */
class ActionMenuItemClickListener implements MenuItem2.OnMenuItemClickListener {

    private final WifiInfoActivity activity;

    ActionMenuItemClickListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        // The menu is dismissed first, for every id, including ids that match no case.
        activity.actionMenu.dismiss();
        switch (item.getId()) {
            case 0:
                // Closing the info activity is how it returns to the list.
                activity.finish();
                break;
            case 1:
                activity.startActivity(new Intent(activity, MyAccountActivity.class));
                break;
            // Ids outside 0 to 2 do nothing more once the menu is gone.
            case 2:
                activity.startActivity(new Intent(activity, SubscribeManageActivity.class));
                break;
        }
    }
}
