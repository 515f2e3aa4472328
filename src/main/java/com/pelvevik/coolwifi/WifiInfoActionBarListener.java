/*
 * Action bar callback for WifiInfoActivity: item id 1 prepares the pop-up action menu and toggles
 * it.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.android.widget.menu.MenuItem2;

/**
 * Action bar items: 1 opens the pop-up menu.
 */
class WifiInfoActionBarListener implements MenuItem2.OnMenuItemClickListener {

    private final WifiInfoActivity activity;

    WifiInfoActionBarListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        // Items with any other id do nothing.
        if (item.getId() == 1) {
            // Runs before toggle, so actionMenu is prepared before it is used.
            activity.initActionMenu();
            activity.actionMenu.toggle();
        }
    }
}
