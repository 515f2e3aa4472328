/*
 * On a click, passes the connected access point from WifiController to handleAwardClick on the
 * owning WifiInfoView.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;

import com.pelvevik.coolwifi.wifi.WifiController;

class CurrentApClickListener implements View.OnClickListener {
    final WifiInfoView view;

    CurrentApClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.handleAwardClick(
                WifiController.getInstance().getConnectedAccessPoint());
    }
}
