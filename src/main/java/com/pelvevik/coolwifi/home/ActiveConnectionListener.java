/*
 * Drives the shared WifiContentContainer from the active-connection panel's state reports. A
 * CONNECTED report flips the drawer between open and closed. A DISCONNECTED report on a non-empty
 * list either starts smart connect, when the adapter recommends an access point, or shows a toast.
 * A CONNECTING report disconnects the current network and posts a rescan 200 ms later on the
 * container's handler.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.state.WifiState;

class ActiveConnectionListener implements ActiveConnectionPanel.OnStateChangeListener {

    final WifiContentContainer container;

    ActiveConnectionListener(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public void onStateChanged(WifiState newState) {
        switch (newState) {
            case CONNECTED:
                container.animateDrawer(!container.isDrawerOpen(), true);
                break;
            case DISCONNECTED:
                if (!container.emptyState) {
                    boolean connectible = container.getBestConnectibleAP() != null;
                    if (connectible) {
                        container.startSmartConnect();
                    } else {
                        ResourceUtils.showToast(container.getContext(),
                                R.string.active_connection_lost_desc);
                    }
                    // The container is refreshed only when connectibility differs from the flag it
                    // cached at its last disconnected update, so a repeated disconnect with the
                    // same outcome does not re-run the drawer logic.
                    if (connectible != container.connectible) {
                        container.refreshConnectionState();
                    }
                }
                break;
            case CONNECTING:
                AccessPoint accessPoint = WifiController.getInstance()
                        .getConnectedAccessPoint();
                if (accessPoint != null) {
                    WifiController.getInstance().disconnectNetworkAndSave(accessPoint.getNetworkId(),
                            false);
                    // The container creates its handler in onResume, so before that no rescan is
                    // posted, although the disconnect still happens.
                    if (container.handler != null) {
                        container.handler.postDelayed(new ConnectRunnable(this),
                                200L);
                    }
                }
                break;
        }
    }

}
