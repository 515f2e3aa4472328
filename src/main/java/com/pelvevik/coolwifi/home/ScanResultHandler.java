/*
 * Feeds WifiController scan results into MainFragment. A complete result cancels pending handler
 * message 1 and reports the count to handleWifiPhase. For a non-empty list, it also fetches
 * missing sticker info while the fragment is not paused and sends message 3 to the home
 * controller, then hands the list to handleScanResults. Partial and complete lists both go to the
 * container. If the container is absent or the fragment is paused, needsRefresh is set instead, so
 * the list can be applied later.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.ScanResultListener;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.util.List;

class ScanResultHandler implements ScanResultListener {

    final MainFragment fragment;

    ScanResultHandler(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    @Override
    public void onScanResult(List<AccessPoint> accessPoints, boolean complete) {
        int count = accessPoints.size();
        if (complete) {
            fragment.handler.removeMessages(1);
            fragment.handleWifiPhase(count);
            if (count > 0) {
                if (!fragment.paused) {
                    // The controller's active state tells the sticker manager whether to check the
                    // network while fetching.
                    boolean checkNetwork = fragment.homeController.isActiveState();
                    WifiStickerManager.getInstance().fetchMissingInfo(accessPoints,
                            checkNetwork);
                }
                fragment.homeController.sendMessage(3);
            }
            fragment.handleScanResults(accessPoints);
        }
        if (fragment.wifiContent == null ||
                fragment.paused) {
            fragment.needsRefresh = true;
        } else {
            fragment.needsRefresh = false;
            fragment.wifiContent.updateAccessPoints(accessPoints);
        }
    }

}
