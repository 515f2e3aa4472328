/*
 * Connects the container's list events to MainFragment. A refresh logs a PullToScan event,
 * schedules handler message 1 on the fragment and sends message 4 to the home controller. A long
 * press marks the access point as pending on the fragment's wifi manager and opens an
 * AccessPointMenu for it.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointMenu;

class MainFragmentListener implements WifiContentContainer.WifiListListener {

    final MainFragment fragment;

    MainFragmentListener(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    @Override
    public void onRefresh(boolean forceScan) {
        AnalyticsManager.getInstance().onEvent("PullToScan");
        if (forceScan) {
            // Forced scans wait 5000 ms and others wait 1000 ms. ScanResultHandler removes message
            // 1 when a complete result arrives, so this message fires only if none comes within
            // the delay.
            fragment.handler.sendEmptyMessageDelayed(1,
                    5000L);
        } else {
            fragment.handler.sendEmptyMessageDelayed(1, 1000L);
        }
        fragment.homeController.sendMessage(4);
    }

    @Override
    public void onApConnect(AccessPoint accessPoint) {
        // At level 30 or below the low-signal dialog asks first. Above that, tryConnectCurrent runs
        // first, and showConfigDialog runs only when it returns false.
        if (accessPoint.getSignalLevel() <= 30) {
            fragment.showLowSignalDialog(accessPoint);
        } else {
            if (fragment.tryConnectCurrent(accessPoint)) {
                return;
            } else {
                fragment.showConfigDialog(accessPoint);
            }
        }
    }

    @Override
    public void onApLongClick(AccessPoint accessPoint) {
        if (accessPoint != null) {
            fragment.wifiManager.setPendingAp(accessPoint);
            fragment.wifiListController = AccessPointMenu.create(fragment.getActivity(), accessPoint);
            fragment.wifiListController.showMenu();
        }
    }

}
