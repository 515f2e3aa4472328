package com.pelvevik.coolwifi;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.notification.NotificationHelper;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.NotifyPrefs;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.TrafficMonitor;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.cmcc.ApLogoutEvent;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthListenerAdapter;
import com.pelvevik.coolwifi.wifi.usage.Usage;
import com.pelvevik.coolwifi.wifi.usage.UsageType;

import de.greenrobot.event.EventBus;

/**
 * Background Wi-Fi monitor. It feeds the system's Wi-Fi broadcasts to WifiController, follows the
 * connection through the controller's handler messages, runs the security (and portal) check after
 * a connection, keeps TrafficMonitor running while connected and shows the speed and usage in the
 * connected notification. It also serves the notification's disconnect and the operator logout.
 */
public class CoolWifiService extends Service {
    public static final String ACTION_START_SERVICE = "com.pelvevik.coolwifi.action.START_SERVICE";
    public static final String ACTION_DISCONNECT = "com.pelvevik.coolwifi.action.DISCONNECT";
    public static final String ACTION_OPERATOR_LOGOUT = "com.pelvevik.coolwifi.action.OPERATOR_LOGOUT";

    /** Delay before the security check, so the new connection can settle. */
    private static final long SECURITY_CHECK_DELAY_MS = 1000L;

    /**
     * 0 until the connected notification is up, then 1 (message 1): only then does the usage text
     * go into it.
     */
    int notifyState = 0;
    boolean connected = false;
    WifiController wifiController;
    /** The network an unlock joined (WifiConfigDialog), forgotten once it disconnects; -1 for none. */
    public int unlockedNetworkId = -1;

    private final IBinder binder = new LocalBinder();
    private CoolWifiServiceHandler handler;
    private CoolWifiServiceReceiver receiver;
    private CoolWifiServiceCallback trafficCallback;

    public class LocalBinder extends Binder {
        public CoolWifiService getService() {
            return CoolWifiService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wifiController = WifiController.getInstance();
        handler = new CoolWifiServiceHandler(this);
        receiver = new CoolWifiServiceReceiver(this);
        trafficCallback = new CoolWifiServiceCallback(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(receiver, filter);

        TrafficMonitor.getInstance().addListener(trafficCallback);
        // Replays the current Wi-Fi state (101) and connection (102 or 103) to the handler.
        wifiController.registerHandler(handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_DISCONNECT.equals(action)) {
            disconnect(intent.getIntExtra("key_ap_network_id", -1));
        } else if (ACTION_OPERATOR_LOGOUT.equals(action)) {
            operatorLogout(intent.getStringExtra("key_ap_ssid"),
                    intent.getIntExtra("key_ap_networkid", -1));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        wifiController.unregisterHandler(handler);
        handler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
        TrafficMonitor.getInstance().removeListener(trafficCallback);
        TrafficMonitor.getInstance().stop();
        NotificationHelper.getInstance().cancelConnected();
        connected = false;
        super.onDestroy();
    }

    /**
     * Screen intents pause periodic scanning while the screen is off and resume it when it comes
     * on. Returns false for every other intent, which then goes to WifiController.
     */
    boolean handleScreenIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            wifiController.stopPeriodicScan();
            return true;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (wifiController.getWifiManager().isWifiEnabled()) {
                wifiController.startPeriodicScan();
            }
            return true;
        }
        return false;
    }

    /**
     * Message 101: any state but enabled ends the connection.
     */
    void handleWifiState(int state) {
        if (state != WifiManager.WIFI_STATE_ENABLED && connected) {
            onDisconnected();
        }
    }

    /**
     * Message 103: the controller has no connected access point.
     */
    void handleDetailedState(NetworkInfo.DetailedState state) {
        if (connected && state != NetworkInfo.DetailedState.CONNECTED) {
            onDisconnected();
        }
    }

    /**
     * Message 102: the connected access point changed. A connected point gets the notification,
     * the traffic monitor and, after a short delay, the security check, which also finds a portal
     * that wants a login.
     */
    void startPortalCheck(AccessPoint ap) {
        if (!ap.isConnected()) {
            if (connected) {
                onDisconnected();
            }
            return;
        }
        connected = true;
        if (NotifyPrefs.isNotifyEnabled()) {
            NotificationHelper.getInstance().showConnectedNotification(ap);
            handler.sendEmptyMessage(1);
        }
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        monitor.startRecord(ap);
        monitor.start();
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, SECURITY_CHECK_DELAY_MS);
        sendLocalBroadcast(new Intent(IntentKeys.ACTION_WIFI_CONNECTED));
    }

    private void onDisconnected() {
        connected = false;
        notifyState = 0;
        handler.removeMessages(1);
        handler.removeMessages(2);
        TrafficMonitor.getInstance().stop();
        NotificationHelper.getInstance().cancelConnected();
        AuthHelper.getInstance().handleDisconnect();
        if (unlockedNetworkId != -1) {
            wifiController.forgetNetwork(unlockedNetworkId);
            unlockedNetworkId = -1;
        }
        sendLocalBroadcast(new Intent(IntentKeys.ACTION_WIFI_DISCONNECTED));
    }

    /**
     * The current speed, already formatted, for the home tab's connection panel.
     */
    void sendRateInfo(String rateInfo) {
        Intent intent = new Intent(IntentKeys.ACTION_WIFI_RATE_UPDATED);
        intent.putExtra("key_rate_info", rateInfo);
        sendLocalBroadcast(intent);
    }

    /**
     * The usage line goes into the connected notification through message 1001.
     */
    void notifySpeed(Usage usage) {
        if (usage == null || usage.getMode() == UsageType.NONE || notifyState != 1) {
            return;
        }
        String text = usage.getNotificationText();
        if (text != null) {
            handler.obtainMessage(1001, text).sendToTarget();
        }
    }

    /**
     * The notification's disconnect action: a portal session is logged out first.
     */
    private void disconnect(int networkId) {
        if (AuthHelper.loggedIn) {
            AuthHelper.getInstance().logout();
        }
        wifiController.disconnectNetwork(networkId);
    }

    /**
     * Logs out of the operator portal, disconnects and then tells OperatorLogoutActivity through
     * an ApLogoutEvent. Without a portal session the network is disconnected at once.
     */
    private void operatorLogout(String ssid, int networkId) {
        AuthHelper auth = AuthHelper.getInstance();
        LogoutListener listener = new LogoutListener(ssid, networkId);
        auth.addListener(listener);
        if (!auth.logout()) {
            listener.finish();
        }
    }

    private class LogoutListener extends AuthListenerAdapter implements Runnable {
        private final String ssid;
        private final int networkId;

        LogoutListener(String ssid, int networkId) {
            this.ssid = ssid;
            this.networkId = networkId;
        }

        @Override
        public void onLogoutSuccess() {
            finish();
        }

        @Override
        public void onLogoutFailed(String message, int errorCode) {
            finish();
        }

        /**
         * Runs after AuthHelper has finished walking its listeners, so this one can be removed.
         */
        void finish() {
            handler.post(this);
        }

        @Override
        public void run() {
            AuthHelper.getInstance().removeListener(this);
            wifiController.disconnectNetwork(networkId);
            EventBus.getDefault().post(new ApLogoutEvent(ssid, networkId));
        }
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
