/*
 * Watches the home Wi-Fi switch. When the requested state is on but the view still reports
 * unchecked, it reports a connection failure to WifiStateManager.
 */
package com.pelvevik.coolwifi.home;

class WifiSwitchListener implements WifiSwitchView.CheckedChangeListener {

    final MainFragment owner;

    WifiSwitchListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(WifiSwitchView view, boolean target) {
        if (target && !view.isChecked()) {
            owner.wifiStateMonitor.notifyConnectionFailed();
        }
    }
}
