/*
 * On a click, reads the current access point from WifiController and passes it to logoutPortal on
 * the owning WifiInfoView. The other listeners here read the connected access point instead.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;

import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

class ApClickListener implements View.OnClickListener {
    final WifiInfoView view;

    ApClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        AccessPoint ap = WifiController.getInstance().getCurrentAccessPoint();
        this.view.logoutPortal(ap);
    }
}
