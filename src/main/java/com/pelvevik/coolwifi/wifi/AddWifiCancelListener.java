/*
 * Menu item click listener that calls submit() on the owning activity's config controller whenever
 * the item is clicked.
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.android.widget.menu.MenuItem2;

class AddWifiCancelListener implements MenuItem2.OnMenuItemClickListener {

    final AddWifiActivity activity;

    AddWifiCancelListener(final AddWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(final MenuItem2 item) {
        activity.configController.submit();
    }
}
