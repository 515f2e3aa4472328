/*
 * Base fragment that subscribes to the shared WifiStateManager while its view exists, adding
 * itself in onCreateView and removing itself in onDestroyView. Each state change is reduced to two
 * callbacks. Disabled Wi-Fi and disconnection both go to onWifiDisconnected, and a connection goes
 * to onWifiConnected with its access point.
 */
package com.pelvevik.coolwifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.state.WifiState;
import com.pelvevik.coolwifi.wifi.state.WifiStateListener;
import com.pelvevik.coolwifi.wifi.state.WifiStateManager;

public abstract class WifiStateFragment extends BaseFragment implements WifiStateListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WifiStateManager.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        WifiStateManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onWifiStateChanged(WifiState state, AccessPoint ap) {
        // Any other WifiState value falls through the switch and is ignored.
        switch (state) {
            case WLAN_DISABLED:
            case DISCONNECTED:
                onWifiDisconnected();
                break;
            case CONNECTED:
                onWifiConnected(ap);
                break;
        }
    }

    protected abstract void onWifiDisconnected();

    protected abstract void onWifiConnected(AccessPoint ap);
}
