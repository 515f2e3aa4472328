/*
 * Keeps one process-wide Wi-Fi state and passes its changes to listeners. When the singleton is
 * first built, it registers a main-looper handler with WifiController. Message 101 carries a
 * WifiManager state in arg1, 102 a connected AccessPoint in obj, and 103 a DetailedState in obj.
 * Each is mapped to a WifiState and passed through setState, which drops repeats and then
 * notifies. The handler and the public methods read and write state and currentAp without locks.
 */
package com.pelvevik.coolwifi.wifi.state;

import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the messages of WifiController (101 wifi state, 102 connected access point, 103 detailed
 * state) into WifiState values for its listeners. A listener added later gets the current state at
 * once.
 */
public class WifiStateManager {

    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls build and register
     * only one instance.
     */
    private static WifiStateManager instance;

    private final List<WifiStateListener> listeners = new ArrayList<WifiStateListener>();

    private WifiState state = WifiState.INIT;

    private AccessPoint currentAp;

    /**
     * Bound to the main looper, so callbacks caused by messages run on the main thread whichever
     * thread sends them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    onWifiState(msg.arg1);
                    break;
                case 102:
                    setState(WifiState.CONNECTED, (AccessPoint) msg.obj);
                    break;
                case 103:
                    onDetailedState((DetailedState) msg.obj);
                    break;
            }
        }
    };

    private WifiStateManager() {
        WifiController.getInstance().registerHandler(handler);
    }

    public static synchronized WifiStateManager getInstance() {
        if (instance == null) {
            instance = new WifiStateManager();
        }
        return instance;
    }

    public void addListener(WifiStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            // A new listener hears the current state at once, unless no message has arrived yet
            // (INIT). The contains check makes adding the same listener twice a no-op.
            if (state != WifiState.INIT) {
                listener.onWifiStateChanged(state, currentAp);
            }
        }
    }

    public void removeListener(WifiStateListener listener) {
        listeners.remove(listener);
    }

    public WifiState getState() {
        return state;
    }

    public AccessPoint getCurrentAccessPoint() {
        return currentAp;
    }

    public void onNoAccessPoints() {
        setState(WifiState.NO_ACCESS_POINTS, null);
    }

    /**
     * The radio did not come on when the switch asked for it.
     */
    public void notifyConnectionFailed() {
        setState(WifiState.WLAN_FAILED, null);
    }

    private void onWifiState(int wifiState) {
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLING:
                setState(WifiState.WLAN_ENABLING, null);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                // Keeps a known connection state; WifiController replays it after this message.
                if (state == WifiState.INIT || state == WifiState.WLAN_ENABLING
                        || state == WifiState.WLAN_DISABLED || state == WifiState.WLAN_FAILED
                        || state == WifiState.WLAN_UNKNOW) {
                    setState(WifiState.WLAN_ENABLED, null);
                }
                break;
            case WifiManager.WIFI_STATE_DISABLING:
            case WifiManager.WIFI_STATE_DISABLED:
                setState(WifiState.WLAN_DISABLED, null);
                break;
            // Covers WIFI_STATE_UNKNOWN and any value not handled above.
            default:
                setState(WifiState.WLAN_UNKNOW, null);
                break;
        }
    }

    private void onDetailedState(DetailedState detailedState) {
        if (detailedState == null) {
            return;
        }
        switch (detailedState) {
            case SCANNING:
            case CONNECTING:
            case AUTHENTICATING:
            case OBTAINING_IPADDR:
                setState(WifiState.CONNECTING, null);
                break;
            case DISCONNECTED:
                setState(WifiState.DISCONNECTED, null);
                break;
            case FAILED:
            case BLOCKED:
                setState(WifiState.CONNECTION_FAILED, null);
                break;
            case IDLE:
                setState(WifiState.IDLE, null);
                break;
            // Other detailed states, CONNECTED among them, change nothing here; a connection is
            // reported through message 102 with its access point.
            default:
                break;
        }
    }

    /**
     * Listeners hear only of changes: a repeated state with the same network is dropped, so a
     * rescan after CONNECTED does not report CONNECTED again.
     */
    private void setState(WifiState newState, AccessPoint ap) {
        // Example: state is CONNECTED with network id 4, and CONNECTED arrives for another
        // AccessPoint object with id 4. No listener is called, but currentAp takes the newer
        // object. Two null access points also count as the same.
        if (newState == state && (ap == currentAp || (ap != null && currentAp != null
                && ap.getNetworkId() == currentAp.getNetworkId()))) {
            currentAp = ap;
            return;
        }
        state = newState;
        currentAp = ap;
        // Iterates over a copy so a listener can add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (WifiStateListener listener : new ArrayList<WifiStateListener>(listeners)) {
            listener.onWifiStateChanged(newState, ap);
        }
    }
}
