/*
 * Click handler for the list footer's add action: it starts AddWifiActivity from the footer view's
 * context through KeyboardUtils, then records an "AddWifi" analytics event.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.AddWifiActivity;

class AddWifiClickListener implements View.OnClickListener {
    final WifiListFooterView view;

    AddWifiClickListener(WifiListFooterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.getContext(), AddWifiActivity.class);
        KeyboardUtils.startActivity(view.getContext(), intent);
        AnalyticsManager.getInstance().onEvent("AddWifi");
    }
}
