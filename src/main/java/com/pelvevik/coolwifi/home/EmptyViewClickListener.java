/*
 * Tapping the access point list's empty view calls doPullRefreshing on the list with true and a
 * delay of 0 ms.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {

    final WifiContentContainer container;

    EmptyViewClickListener(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public void onClick(View v) {
        container.wifiListView.doPullRefreshing(true, 0L);
    }

}
