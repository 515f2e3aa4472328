/*
 * Process-wide singleton that tracks the Wi-Fi radio, the current connection and scan results, and
 * edits network configurations through WifiManager. System broadcasts enter through
 * handleBroadcast, which routes radio changes to onWifiStateChanged, scan and network-id changes
 * to performScan, and connection and RSSI changes to updateConnectionState. Scan results are
 * merged with saved configurations into the shared accessPoints list. Changes are pushed to
 * registered Handlers as numbered messages and to ScanResultListeners through the top activity.
 * Connect, disconnect, add and remove calls change configurations, save them and rescan, while the
 * nested ScanScheduler repeats startScan on a timer.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.KeyStoreClient;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.PortalHelper;
import com.pelvevik.coolwifi.wifi.share.PasswordValidator;
import com.pelvevik.coolwifi.wifi.share.WifiSecurityHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wifi 连接管理类。
 */
public enum WifiController {

    /**
     * The constructor runs on first use of the enum and reads the application context then, so
     * that context must already be set or the service lookups fail.
     */
    INSTANCE;

    private static final String TAG = "WifiControlManager";
    private static final boolean DEBUG = false;

    /**
     * 多值映射。
     */
    private static class AccessPointMultiMap<K, V> {

        /**
         * Each key gets a list that is created on its first addValue; lists keep insertion order
         * and allow duplicates.
         */
        private HashMap<K, List<V>> map;

        AccessPointMultiMap() {
            map = new HashMap<K, List<V>>();
        }

        /**
         * Unknown keys yield an immutable empty list, so callers can iterate without a null check
         * but must never add to the result.
         */
        List<V> getValues(K key) {
            List<V> valueList = map.get(key);
            if (valueList == null) {
                valueList = Collections.emptyList();
            }
            return valueList;
        }

        void addValue(K key, V value) {
            List<V> valueList = map.get(key);
            if (valueList == null) {
                valueList = new ArrayList<V>(3);
                map.put(key, valueList);
            }
            valueList.add(value);
        }
    }

    /**
     * Wifi 扫描周期管理器。
     */
    public static class ScanScheduler extends Handler {

        private static final int MSG_SCAN = 0;
        /**
         * 15 * 1000 ms = 15 s between scans unless setScanInterval changes it.
         */
        private static final long DEFAULT_SCAN_INTERVAL = 15 * 1000L;

        private WifiManager wifiManager;
        private long scanInterval = DEFAULT_SCAN_INTERVAL;
        /**
         * Counts consecutive startScan failures; reset on any success and by stopScanning.
         */
        private int failureCount = 0;
        /**
         * Set when a scan message is queued; cleared by stopScanning or after three straight
         * failures end the loop.
         */
        private boolean scanning = false;

        /**
         * 创建 <code>ScanScheduler</code> 对象。
         *
         * @param wifiManager 提供 Wifi 功能的 Android API 调用封装
         */
        public ScanScheduler(WifiManager wifiManager) {
            this.wifiManager = wifiManager;
        }

        /**
         * 设置扫描周期。
         *
         * @param interval 扫描周期，单位毫秒
         */
        public void setScanInterval(long interval) {
            // Zero or negative intervals are ignored, so the previous interval stays in effect.
            if (interval > 0) {
                scanInterval = interval;
            }
        }

        /**
         * 重新开始扫描。
         */
        public void restartScanning() {
            // Any pending delayed scan is dropped first so the restart cannot leave two scan loops
            // queued; the new scan runs at once.
            removeMessages(MSG_SCAN);
            sendEmptyMessage(MSG_SCAN);
            scanning = true;
        }

        /**
         * 如果扫描功能已停止，开始扫描。
         */
        public void startScanningIfIdle() {
            // A new loop starts only when no scan message is queued, so repeated calls do not
            // stack extra loops.
            if (!hasMessages(MSG_SCAN)) {
                sendEmptyMessage(MSG_SCAN);
                scanning = true;
            }
        }

        /**
         * 停止扫描。
         */
        public void stopScanning() {
            // Resetting failures gives a later restart three fresh attempts.
            failureCount = 0;
            removeMessages(MSG_SCAN);
            scanning = false;
        }

        /**
         * 当前控制器是否处于扫描状态。
         *
         * @return 如果当前控制器处于扫描状态，返回 <code>true</code>，否则返回
         * <code>false</code>
         */
        public boolean isScanning() {
            return scanning;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each scan message calls startScan and then queues the next message after
            // scanInterval, forming a self-rescheduling loop. Example: if the first three scans
            // each fail, failureCount goes 1, 2, 3 and the third failure returns without queuing,
            // which ends the loop; one success in between resets the count to 0.
            if (msg.what == MSG_SCAN) {
                if (wifiManager.startScan()) {
                    failureCount = 0;
                } else if (++failureCount >= 3) {
                    // 扫描错误，停止扫描。
                    failureCount = 0;
                    scanning = false;
                    return;
                }

                // 启动下次扫描
                sendEmptyMessageDelayed(MSG_SCAN, scanInterval);
            }
        }
    }

    /**
     * Once maxPriority exceeds this, connectNetwork resets each listed network's priority to 0
     * before raising the target, so priorities cannot keep growing.
     */
    private static final int MAX_PRIORITY_THRESHOLD = 1000000;

    private Context context;
    /**
     * Registered receivers of state messages; being a set, registering the same handler twice
     * keeps a single entry.
     */
    private Set<Handler> handlers = new HashSet<>();

    // Wifi manager interface.
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private ScanScheduler scanScheduler;

    // Status.
    private int maxPriority;
    /**
     * Set once updateConnectionState has run with Wi-Fi on; cleared on any radio state other than
     * ENABLED. registerHandler replays connection state only while this is true.
     */
    private boolean stateKnown;
    private NetworkInfo.DetailedState detailedState;
    private WifiInfo connectionInfo;
    /**
     * Set after a successful connectNetwork; while set, a CONNECTED, DISCONNECTED or FAILED state
     * triggers a rescan. enableAllNetworks and disableAllNetworks clear it.
     */
    private boolean connectPending;
    /**
     * Set once a user-initiated scan has run, which makes addListener deliver the current list at
     * once; cleared with the rest of the state when the radio leaves ENABLED.
     */
    private boolean resultsRequested;
    private AccessPoint connectedAp;

    // Scan result
    List<AccessPoint> accessPoints = new CopyOnWriteArrayList<AccessPoint>();

    // Scan listeners
    private List<ScanResultListener> listeners = new ArrayList<ScanResultListener>();

    // Pending access point
    private AccessPoint pendingAp;

    /**
     * Wi-Fi and connectivity services are fetched once from the application context; the scheduler
     * shares the same WifiManager.
     */
    private WifiController() {
        context = CoolWifi.getAppContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        scanScheduler = new ScanScheduler(wifiManager);
    }

    public static WifiController getInstance() {
        return WifiController.INSTANCE;
    }

    /**
     * 注册 {@link Handler}。
     *
     * @param handler {@link Handler}
     */
    public void registerHandler(Handler handler) {
        // A new handler first gets 101 with the current radio state as arg1. If Wi-Fi is on and
        // the state is known, it also gets 102 with the connected access point, or 103 with the
        // last detailed state when none is connected and a state exists. The handler is added only
        // afterwards, so these replayed messages are queued before any later notifications.
        if (handler != null) {
            handler.obtainMessage(101,
                    wifiManager.getWifiState(), 0).sendToTarget();
            if (wifiManager.isWifiEnabled() && stateKnown) {
                if (connectedAp == null) {
                    if (detailedState != null) {
                        handler.obtainMessage(103,
                                detailedState).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(102,
                            connectedAp).sendToTarget();
                }
            }
            handlers.add(handler);
        }
    }

    /**
     * 注销 {@link Handler}。
     *
     * @param handler {@link Handler}
     */
    public void unregisterHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * 获取 {@link WifiManager}。
     */
    public WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * A null intent or an unlisted action does nothing. Scan-results broadcasts rescan as
     * user-initiated, while network-id changes drop the pending access point and rescan as not
     * user-initiated.
     */
    public void handleBroadcast(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                onWifiStateChanged(state);
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                performScan(true);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    updateConnectionState(networkInfo.getDetailedState());
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                // A null supplicant state leaves the detailed state null, which
                // updateConnectionState treats as a connection-info refresh only.
                DetailedState detailedState = null;
                if (state != null) {
                    detailedState = WifiInfo.getDetailedStateOf(state);
                }
                // On legacy platforms the supplicant-derived state is applied only while the
                // connectivity service reports Wi-Fi as not CONNECTED, and not at all if that
                // service or its Wi-Fi info is missing; other platforms always apply it.
                if (AndroidVersion.isLegacyPlatform()) {
                    NetworkInfo wifiInfo = null;
                    if (connectivityManager != null) {
                        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    }
                    if (wifiInfo != null) {
                        DetailedState wifiState = wifiInfo.getDetailedState();
                        if (wifiState != DetailedState.CONNECTED) {
                            updateConnectionState(detailedState);
                        }
                    }
                } else {
                    updateConnectionState(detailedState);
                }
            } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
                if (pendingAp != null) {
                    pendingAp = null;
                }
                performScan(false);
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                // RSSI changes pass null so connection info and each point's data are refreshed
                // without changing the stored state.
                updateConnectionState(null);
            }
        }
    }

    /**
     * Sends the same code and object to each registered handler; null entries are skipped.
     */
    private void notifyHandlers(int msg, Object obj) {
        if (!handlers.isEmpty()) {
            for (Handler handler : handlers) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(msg, obj));
                }
            }
        }
    }

    private void notifyHandlersWithValues(int msg, int arg1, int arg2) {
        if (!handlers.isEmpty()) {
            for (Handler handler : handlers) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(msg, arg1, arg2));
                }
            }
        }
    }

    /**
     * ENABLED starts a scan and keeps the cached state. Any other value, including ENABLING and
     * unknown, wipes connection info, access points, the connected point and both flags, tells
     * listeners the list is now empty and stops periodic scanning. Handlers receive 101 with the
     * new state in every case.
     */
    private void onWifiStateChanged(int state) {
        boolean clearState = true;
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                wifiManager.startScan();
                clearState = false;
                break;
            default:
                break;
        }
        // 清理 Wifi 状态
        if (clearState) {
            connectionInfo = null;
            detailedState = null;
            connectedAp = null;
            accessPoints.clear();
            notifyListeners(false);
            stateKnown = false;
            resultsRequested = false;
            scanScheduler.stopScanning();
        }
        notifyHandlersWithValues(101, state, 0);
    }

    /**
     * 启用或禁用 Wifi。
     *
     * @param enabled 是否启用 Wifi
     * @return 如果成功设置了 Wifi 状态，返回 <code>true</code>，否则返回
     * <code>false</code>
     */
    public boolean setWifiEnabled(boolean enabled) {
        // Only when turning Wi-Fi on and the helper reports security type 12 or 13 is the network
        // configured through WifiSecurityHelper first. The result is WifiManager's own accept flag
        // for the request.
        if (enabled) {
            int securityType = WifiSecurityHelper.getSecurityType(wifiManager);
            if (securityType == 12
                    || securityType == 13) {
                WifiSecurityHelper.configureNetwork(wifiManager, null, false);
            }
        }
        return wifiManager.setWifiEnabled(enabled);
    }

    /**
     * 连接网络。
     *
     * @param networkId 网络的 ID，必须大于等于 0。
     * @return 如果成功连接到网络，返回 <code>true</code>，否则返回
     * <code>false</code>
     */
    public boolean connectNetwork(int networkId) {
        // Invalid ids return false before any configuration is touched.
        if (!AccessPoint.isValidNetworkId(networkId)) {
            return false;
        }

        // Example: with maxPriority 1000001, each listed access point that has a network id is
        // updated to priority 0 and maxPriority becomes 0, so the target below gets priority 1.
        if (maxPriority > MAX_PRIORITY_THRESHOLD) {
            // 如果最大优先级超过指定阀值，尝试更新已配置的所有网络的优先级，将其重置为 0。
            for (AccessPoint accessPoint : accessPoints) {
                if (accessPoint != null && accessPoint.hasNetworkId()) {
                    WifiConfiguration config = new WifiConfiguration();
                    config.networkId = accessPoint.getNetworkId();
                    config.priority = 0;
                    wifiManager.updateNetwork(config);
                }
            }
            maxPriority = 0;
        }

        // 通过增加网络的优先级，提高当前网络的重要性
        WifiConfiguration config = new WifiConfiguration();
        config.networkId = networkId;
        // Pre-increment places the target one above every known priority, e.g. maxPriority 5 gives
        // the target 6 and leaves maxPriority at 6.
        config.priority = ++maxPriority;
        wifiManager.updateNetwork(config);
        // The priority change is saved and the list rescanned before the network is enabled.
        saveAndRefresh();

        // enableNetwork with true disables the other networks; only when it succeeds is reconnect
        // requested and connectPending set, so the next terminal connection state causes a rescan.
        if (wifiManager.enableNetwork(networkId, true)) {
            wifiManager.reconnect();
            connectPending = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 对连接到当前网络的设备断开连接。该调用会立即断开当前连接，并触发扫描操作。
     * 与 {@link #disconnectNetworkAndSave(int, boolean)} 方法不同，该方法会在断开连接后
     * 立即启动扫描。
     *
     * @param networkId 指定的网络 ID，该值必须大于等于 0
     */
    public void disconnectNetwork(int networkId) {
        disconnectNetworkAndSave(networkId, true);
    }

    /**
     * 对连接到当前网络的设备断开连接，并将配置保存到配置文件中。该调用会立即断开当前连接，如果
     * <code>performScan</code> 的值为 <code>true</code>，则立即启动扫描。该调用与
     * {@link WifiController#disconnectNetwork(int)} 相比，可以设定是否在断开连接后
     * 启动扫描。
     *
     * @param networkId 指定的网络 ID，该值必须大于等于 0
     * @param performScan 在断开连接后，是否需要扫描
     */
    public void disconnectNetworkAndSave(int networkId, boolean performScan) {
        // Takes the saved priority of the network, lowers it by one if positive, disables every
        // configured network, then saves and optionally rescans. Example: saved priority 4 becomes
        // 3, priority 0 stays 0, and an id not among the saved networks is updated with the
        // default priority 0.
        if (AccessPoint.isValidNetworkId(networkId)) {
            wifiManager.disconnect();
            WifiConfiguration config = new WifiConfiguration();
            config.networkId = networkId;
            List<WifiConfiguration> savedNetworks = wifiManager.getConfiguredNetworks();
            if (savedNetworks != null) {
                for (WifiConfiguration saved : savedNetworks) {
                    if (saved != null && saved.networkId == networkId) {
                        config.priority = saved.priority;
                        break;
                    }
                }
            }
            if (config.priority > 0) {
                config.priority--;
            }
            wifiManager.updateNetwork(config);
            // Disabling all networks also clears connectPending.
            disableAllNetworks();
            applyConfiguration(false, performScan);
        }
    }

    /**
     * 应用修改的配置，该调用会将当前配置保存到文件中。
     * 注意：该调用一般不直接调用，而应该使用
     * {@link WifiController#saveAndRefresh()} 或者
     * {@link WifiController#disconnectNetworkAndSave(int, boolean)}
     * 等方法。
     *
     * @param enableAllNetworks 应用配置后，是否需要启用所有已配置的 Wifi 热点
     * @param performScan 应用配置后，是否需要进行扫描
     */
    private void applyConfiguration(boolean enableAllNetworks, boolean performScan) {
        if (enableAllNetworks) {
            enableAllNetworks();
        }
        // Saving happens after any enabling so the enabled flags are persisted too.
        wifiManager.saveConfiguration();
        if (performScan) {
            performScan(false);
        }
    }

    /**
     * 应用修改的配置，然后刷新已扫描的热点的连接状态。
     */
    public void saveAndRefresh() {
        applyConfiguration(false, true);
    }

    /**
     * Returns false without opening anything when the configuration fails PasswordValidator or the
     * key store client reports status 1; otherwise opens the portal with the application context
     * and returns true.
     */
    public boolean tryPortalLogin(WifiConfiguration wifiConfig) {
        if (!PasswordValidator.validate(wifiConfig)) {
            return false;
        }
        KeyStoreClient client = KeyStoreClient.getInstance();
        if (client.refreshStatus() == 1) {
            return false;
        }

        PortalHelper.getInstance().openPortal(context);
        return true;
    }

    /**
     * Ignored while Wi-Fi is off. If reading the connection info throws, the call returns without
     * changing any state or stateKnown.
     */
    private void updateConnectionState(DetailedState detailedState) {
        if (!wifiManager.isWifiEnabled()) {
            // 如果 Wifi 已禁用，不需要处理。
            return;
        }

        try {
            connectionInfo = wifiManager.getConnectionInfo();
        } catch (Throwable e) {
            return;
        }

        // A non-null state is stored and used to find the access point matching the connection,
        // first among scanned points; when none matches, saved configurations are tried, but only
        // for CONNECTED if a scanned list exists and always when it is empty. With no match the
        // connected point is cleared and handlers get 103.
        if (detailedState != null) {
            this.detailedState = detailedState;
            boolean hasConnectedAp = false;
            boolean needNotify = false;
            if (!accessPoints.isEmpty()) {
                for (AccessPoint accessPoint : accessPoints) {
                    if (accessPoint != null &&
                            accessPoint.updateFromWifiInfo(connectionInfo, this.detailedState)) {
                        hasConnectedAp = true;
                        setConnectedAp(accessPoint);
                        break;
                    }
                }
                if (detailedState == DetailedState.CONNECTED && !hasConnectedAp) {
                    // 对于扫描得到的列表中无法找到已连接到的 Wifi 热点的情况，查询已保存的连接。
                    hasConnectedAp = tryConnectConfigured();
                }
                // Listeners are told only when a scanned list exists or when a pending connection
                // reached a terminal state.
                needNotify = true;
            } else {
                hasConnectedAp = tryConnectConfigured();
            }

            // A pending connect that reaches CONNECTED, DISCONNECTED or FAILED triggers a rescan
            // so the list reflects the outcome.
            if (connectPending && (detailedState == DetailedState.CONNECTED ||
                    detailedState == DetailedState.DISCONNECTED ||
                    detailedState == DetailedState.FAILED)) {
                performScan(false);
                needNotify = true;
            }

            if (!hasConnectedAp) {
                setConnectedAp(null);
            }

            if (needNotify) {
                notifyListeners(false);
            }
        } else {
            // Connection info changed.
            if (this.detailedState != null && !accessPoints.isEmpty()) {
                for (AccessPoint accessPoint : accessPoints) {
                    if (accessPoint != null) {
                        accessPoint.updateFromWifiInfo(connectionInfo, this.detailedState);
                    }
                }
            }
            notifyListeners(false);
        }
        // State counts as known after either path, including the null-state refresh.
        stateKnown = true;
    }

    /**
     * Builds a temporary access point from each saved configuration and keeps the first that
     * matches the current connection info and stored state; these points are not added to
     * accessPoints.
     */
    private boolean tryConnectConfigured() {
        boolean hasConnectedAp = false;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration wifiConfig : configuredNetworks) {
                AccessPoint accessPoint = new AccessPoint(wifiConfig);
                if (accessPoint.updateFromWifiInfo(connectionInfo, detailedState)) {
                    hasConnectedAp = true;
                    setConnectedAp(accessPoint);
                    break;
                }
            }
        }
        return hasConnectedAp;
    }

    /**
     * Each listener gets its own ScanResultNotifier handed to KeyboardUtils.runOnActivity with the
     * top activity, so the list is read when that runnable runs.
     */
    private void notifyListeners(boolean userInitiated) {
        if (listeners.size() > 0) {
            for (ScanResultListener listener : listeners) {
                KeyboardUtils.runOnActivity(BaseActivity.getTopActivity(),
                        new ScanResultNotifier(this, listener, userInitiated));
            }
        }
    }

    /**
     * 将指定的网络从 Wifi 配置文件中删除，即忘记 Wifi 热点，在忘记 Wifi 热点后，启动
     * Wifi 扫描。
     *
     * @param networkId 要删除的网络 ID
     */
    public void forgetNetwork(int networkId) {
        removeNetwork(networkId, true);
    }

    /**
     * 将指定的网络从 Wifi 配置文件中删除，即忘记 Wifi 热点，并启动
     * Wifi 扫描。
     *
     * @param networkId 要删除的网络 ID
     * @param disable 在删除网络后，是否需要禁用所有已配置的网络
     */
    public void removeNetwork(int networkId, boolean disable) {
        // Does nothing for an invalid id or when WifiManager refuses the removal. With disable
        // true every remaining network is disabled, with false they are all re-enabled, and a save
        // and rescan follow either way.
        if (!AccessPoint.isValidNetworkId(networkId)) {
            return;
        }
        boolean success = wifiManager.removeNetwork(networkId);
        if (success) {
            if (disable) {
                disableAllNetworks();
            }
            applyConfiguration(!disable, true);
        }
    }

    /**
     * 添加新的热点并建立连接。
     *
     * @param wifiConfig 热点参数
     * @return 如果成功添加热点，返回 <code>true</code>，否则返回 <code>false</code>
     */
    public boolean addNetwork(WifiConfiguration wifiConfig) {
        // Returns true whenever the new network gets a valid id, even if enabling it fails; only a
        // successful enable, which disables the others, leads to save, rescan and reconnect.
        if (wifiConfig == null) {
            return false;
        }
        int networkId = wifiManager.addNetwork(wifiConfig);
        if (AccessPoint.isValidNetworkId(networkId)) {
            if (wifiManager.enableNetwork(networkId, true)) {
                saveAndRefresh();
                wifiManager.reconnect();
            }
            return true;
        }
        return false;
    }

    /**
     * Enables only networks not already ENABLED, passing false so others stay enabled, then clears
     * connectPending.
     */
    private void enableAllNetworks() {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration wifiConfig : configuredNetworks) {
                if (wifiConfig != null && wifiConfig.status != WifiConfiguration.Status.ENABLED) {
                    wifiManager.enableNetwork(wifiConfig.networkId, false);
                }
            }
        }

        connectPending = false;
    }

    /**
     * Disables only networks not already DISABLED, then clears connectPending.
     */
    private void disableAllNetworks() {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration wifiConfig : configuredNetworks) {
                if (wifiConfig != null && wifiConfig.status != WifiConfiguration.Status.DISABLED) {
                    wifiManager.disableNetwork(wifiConfig.networkId);
                }
            }
        }

        connectPending = false;
    }

    /**
     * An access point without a detailed state counts as not connected. Handlers get 103 with the
     * controller's stored state when none is connected, otherwise 102 with the access point.
     */
    private void setConnectedAp(AccessPoint ap) {
        if (ap == null || ap.getDetailedState() == null) {
            connectedAp = null;
            notifyHandlers(103, detailedState);
        } else {
            connectedAp = ap;
            notifyHandlers(102, connectedAp);
        }
    }

    /**
     * 判断 Wifi 是否处于连接或连接中的状态。
     *
     * @return 当 Wifi 处于连接或连接中的状态，返回 <code>true</code>，否则返回
     * <code>false</code>。
     */
    public boolean isConnectingOrConnected() {
        // Only CONNECTED, CONNECTING and OBTAINING_IPADDR count; a null state or any other value
        // gives false.
        if (detailedState != null) {
            switch (detailedState) {
                case CONNECTED:
                case CONNECTING:
                case OBTAINING_IPADDR:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 获取当前已连接的热点。
     *
     * @return 如果当前已连接到热点，返回该热点，否则返回 <code>null</code>
     */
    public AccessPoint getConnectedAccessPoint() {
        return connectedAp;
    }

    /**
     * 获取当前 Wifi 连接状态。
     *
     * @return Wifi 连接状态
     */
    public DetailedState getDetailedState() {
        return detailedState;
    }

    /**
     * 扫描可用的 Wifi 热点。
     *
     * @param userInitiated 如果该扫描是由用户调用触发的，则设置为 <code>true</code>，否则
     * 设置为<code>false</code>
     */
    private void performScan(boolean userInitiated) {
        // Skipped while Wi-Fi is off. A null or empty merge result returns early and leaves the
        // previous list in place rather than clearing it.
        if (!wifiManager.isWifiEnabled()) {
            return;
        }

        if (userInitiated) {
            resultsRequested = true;
        }

        List<AccessPoint> newAccessPoints = getAccessPoints();
        if (newAccessPoints == null || newAccessPoints.isEmpty()) {
            return;
        }
        // The copy-on-write list is cleared and refilled in place, so iterations already in
        // progress keep seeing the old contents.
        accessPoints.clear();
        for (AccessPoint accessPoint : newAccessPoints) {
            if (accessPoint == null) {
                continue;
            }
            // Null points and points whose level equals Integer.MAX_VALUE are left out of the
            // list.
            if (accessPoint.getLevel() == Integer.MAX_VALUE) {
                continue;
            }
            // The connected point is kept out of the list and stored as connectedAp, and handlers
            // hear about it with 102 only on user-initiated scans. Unconnected points whose saved
            // configuration is DISABLED are also reported to handlers with 104.
            if (!accessPoint.isConnected()) {
                accessPoints.add(accessPoint);
                WifiConfiguration config = accessPoint.getConfig();
                if (config != null && config.status == WifiConfiguration.Status.DISABLED) {
                    notifyHandlers(104, accessPoint);
                }
            } else {
                connectedAp = accessPoint;
                if (userInitiated) {
                    setConnectedAp(connectedAp);
                }
            }
        }
        notifyListeners(userInitiated);
    }

    /**
     * 获取 Wifi 热点列表。
     *
     * @return Wifi 热点列表
     */
    public List<AccessPoint> getAccessPoints() {
        // Returns null rather than an empty list when there are no scan results, even if networks
        // are saved. Otherwise every saved configuration becomes an access point first, whether or
        // not it was seen in the scan.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults == null || scanResults.isEmpty()) {
            return null;
        }
        List<AccessPoint> accessPoints = new ArrayList<>();
        List<WifiConfiguration> configureds = wifiManager.getConfiguredNetworks();
        // SSID -> AccessPoint 的映射，同一 SSID 的热点可能有多个不同安全参数的版本。
        AccessPointMultiMap<String, AccessPoint> multiMap = new AccessPointMultiMap<>();
        if (configureds != null) {
            // maxPriority restarts from 0 on each pass with saved networks, so negative priorities
            // never lower it.
            maxPriority = 0;
            // 第一轮扫描，用于枚举已保存的热点，并获取最大优先级。
            for (WifiConfiguration wifiConfig : configureds) {
                if (wifiConfig.priority > maxPriority) {
                    maxPriority = wifiConfig.priority;
                }
                AccessPoint accessPoint = new AccessPoint(wifiConfig);
                accessPoint.updateFromWifiInfo(connectionInfo, detailedState);
                accessPoints.add(accessPoint);
                multiMap.addValue(accessPoint.getSsid(), accessPoint);
            }
        }

        // 第二轮扫描，根据第一轮扫描的已保存的热点的结果，更新热点信息。
        for (ScanResult scanResult: scanResults) {
            // Results with no SSID and ad-hoc IBSS results are skipped.
            if (TextUtils.isEmpty(scanResult.SSID) ||
                    // 跳过 IBSS 热点
                    scanResult.capabilities.contains("[IBSS]")) {
                continue;
            }
            boolean found = false;
            // A scan result updates the first point with the same SSID that accepts it; if none
            // does, a new point is added and mapped so later results with that SSID can merge into
            // it. Example: two results for one unsaved SSID give one point if the second's
            // updateFromScan accepts it, otherwise two.
            for (AccessPoint accessPoint: multiMap.getValues(scanResult.SSID)) {
                if (accessPoint.updateFromScan(scanResult)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                AccessPoint accessPoint = new AccessPoint(scanResult);
                accessPoints.add(accessPoint);
                multiMap.addValue(accessPoint.getSsid(), accessPoint);
            }
        }
        return accessPoints;
    }

    public void startPeriodicScan() {
        // Starts the scheduler loop only if no scan is queued, whereas scanImmediately restarts it
        // with an immediate scan.
        scanScheduler.startScanningIfIdle();
    }

    public void stopPeriodicScan() {
        scanScheduler.stopScanning();
    }

    public void scanImmediately() {
        scanScheduler.restartScanning();
    }

    /**
     * 监听 Wifi 热点扫描的结果变化。
     *
     * @param listener <code>ScanResultListener</code> 的实现
     */
    public void addListener(ScanResultListener listener) {
        // Null is ignored. Once a user-initiated scan has happened, each call re-notifies every
        // registered listener, not only the new one, with userInitiated true.
        if (listener != null) {
            listeners.add(listener);
            if (resultsRequested) {
                notifyListeners(true);
            }
        }
    }

    /**
     * 移除指定的扫描结果监听器。
     *
     * @param listener 要移除的监听器
     * @see #addListener(ScanResultListener)
     */
    public void removeListener(ScanResultListener listener) {
        listeners.remove(listener);
    }

    public void setPendingAp(AccessPoint accessPoint) {
        // Cleared again when the system broadcasts changed network ids.
        pendingAp = accessPoint;
    }

    public AccessPoint getPendingAp() {
        return pendingAp;
    }

    /**
     * 如果当前已连接 Wifi 热点，返回该热点；否则从已保存的配置中查找当前连接的热点。
     *
     * @return 返回已连接 Wifi 热点；如果未连接 Wifi 或找不到对应的热点，
     * 返回 <code>null</code>。
     */
    public AccessPoint getCurrentAccessPoint() {
        // Requires the connectivity service to report Wi-Fi CONNECTED. The cached connected point
        // is reused while it still reports connected; otherwise a saved configuration whose
        // network id and sanitized SSID both match the live connection info becomes a new access
        // point, which is cached and returned.
        if (!isWifiConnected()) {
            return null;
        }
        if (connectedAp != null && connectedAp.isConnected()) {
            return connectedAp;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || !AccessPoint.isValidNetworkId(wifiInfo.getNetworkId()) ||
                wifiInfo.getSSID() == null) {
            return null;
        }

        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            int networkId = wifiInfo.getNetworkId();
            // Both sides go through sanitizeSsid so the SSIDs are compared in the same form.
            String ssid = AccessPoint.sanitizeSsid(wifiInfo.getSSID());
            for (WifiConfiguration wifiConfig : configuredNetworks) {
                if (networkId == wifiConfig.networkId &&
                        ssid.equals(AccessPoint.sanitizeSsid(wifiConfig.SSID))) {
                    AccessPoint accessPoint = new AccessPoint(wifiConfig);
                    if (accessPoint.updateFromWifiInfo(wifiInfo, DetailedState.CONNECTED)) {
                        connectedAp = accessPoint;
                        return connectedAp;
                    }
                }
            }
        }
        return null;
    }

    public void scanAccessPoints(boolean userInitiated) {
        performScan(userInitiated);
    }

    /**
     * 判断系统是否连接上 Wifi。
     *
     * @return 如果系统已连接上 Wifi，返回 <code>true</code>，否则返回
     * <code>false</code>
     */
    public boolean isWifiConnected() {
        // Looks up the connectivity service again instead of using the cached field; a missing
        // service or missing Wi-Fi info gives false.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                return State.CONNECTED == wifiInfo.getState();
            }
        }
        return false;
    }
}
