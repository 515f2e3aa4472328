/*
 * Opens the search panel on any action-bar item click. WifiMapActivity adds only the search item,
 * so that item is the only trigger.
 */
package com.pelvevik.coolwifi.map;

import com.pelvevik.android.widget.menu.MenuItem2;

class ActionBarItemListener implements MenuItem2.OnMenuItemClickListener {

    final WifiMapActivity activity;

    ActionBarItemListener(WifiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        activity.showSearch();
    }

}
