/*
 * Home screen fragment that ties the Wi-Fi layer to the home UI. onCreate inflates the layout
 * once, binds the content container and the Wi-Fi switch, starts a HomeStateMachine and subscribes
 * to WifiStateManager. onCreateView reuses that same root view and registers the scan listener and
 * the local broadcast receiver; onDestroyView and onDestroy undo these registrations. Wi-Fi states
 * become numeric messages for the state machine, and scan results drive the deferred smart-connect
 * and share-password flows. handleIntent consumes one command extra per intent, and each dialog is
 * kept in a field so showing one first closes the old one and teardown can close them all.
 */
package com.pelvevik.coolwifi.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.config.UnlockShare;
import com.pelvevik.coolwifi.event.EventBannerManager;
import com.pelvevik.coolwifi.fragment.MainActionBarFragment;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.loading.LoadingDialog;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.LaunchTaskExecutor;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointMenu;
import com.pelvevik.coolwifi.wifi.FailureCounter;
import com.pelvevik.coolwifi.wifi.ScanResultListener;
import com.pelvevik.coolwifi.wifi.SecurityType;
import com.pelvevik.coolwifi.wifi.WifiConfigDialog;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.WifiShareDialog;
import com.pelvevik.coolwifi.wifi.WifiSwitchController;
import com.pelvevik.coolwifi.wifi.state.WifiState;
import com.pelvevik.coolwifi.wifi.state.WifiStateListener;
import com.pelvevik.coolwifi.wifi.state.WifiStateManager;
import com.pelvevik.coolwifi.wifi.cmcc.OperatorLogoutActivity;
import com.pelvevik.coolwifi.wifi.share.WifiActions;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wifi Home界面
 */
public class MainFragment extends MainActionBarFragment implements WifiStateListener {

    public static final String TAG = "MainFragment";

    public static final String KEY_SMART_CONNECT = "key_smart_connect";

    public static final String KEY_SHOW_LOGOUT = "key_show_logout";

    public static final String KEY_SHOW_LOGIN = "key_show_login";

    public static final String KEY_SHOW_CONFIG = "key_show_config";

    public static final String KEY_SHOW_CONFIG_SKIP_UNLOCK = "key_show_config_skip_unlock";

    public static final String EXTRA_AP_SHARE = "EXTRA_AP_SHARE";

    public static final String EXTRA_SHOW_WIFI_INFO = "EXTRA_SHOW_WIFI_INFO";

    public static final String EXTRA_DISCONNECT_WIFI = "EXTRA_DISCONNECT_WIFI";

    private static final boolean DEBUG_FLAG = false;

    /**
     * Delay before ScanDelayRunnable runs, after a rescanned shared AP opens the password dialog.
     */
    private static final int POST_DELAY_MS = 500;

    private static final String TAG_CREATE = "MainFragmentCreate";

    private static final String TAG_CREATE_VIEW = "MainFragmentCreateView";

    private static final String TAG_ACTIVITY_CREATED = "MainFragmentActivityCreated";

    private static final String TAG_RESUME = "MainFragmentResume";

    private MainActionBarView actionBar;

    private View rootView;

    /**
     * Package-visible so MainHandler can pass messages on to the state machine.
     */
    HomeStateMachine homeController;

    private WifiSwitchController wifiEnabler;

    WifiContentContainer wifiContent;

    AccessPointMenu wifiListController;

    private WifiConfigDialog wifiConfigDialog;

    // 同享wifi密码的管理类
    private WifiShareDialog shareDialog;

    private LoadingDialog loadingDialog;

    /**
     * Shared WifiController singleton; ConnectionReceiver also starts scans through this field.
     */
    WifiController wifiManager;

    /**
     * WifiSwitchListener reports switch failures through this field.
     */
    WifiStateManager wifiStateMonitor;

    /**
     * Fed every rssi sample in handleWifiPhase and reset when Wi-Fi is disabled or fails.
     */
    private FailureCounter connectionHelper;

    /**
     * When true, the share-config flow in handleIntent shows a searching dialog for the target
     * SSID until a scan finds it.
     */
    private boolean searchingPending = false;

    /**
     * Set by the first scan result, or by Wi-Fi being disabled or failing before any scan. Until
     * then smart-connect requests are parked and LaunchTaskExecutor is not marked ready.
     */
    private boolean scanned = false;

    /**
     * Set when a smart-connect intent arrives before the first scan; handleScanResults runs it and
     * clears the flag.
     */
    private boolean smartConnectPending = false;

    /**
     * SSID and security of the AP that handleIntent forgot, awaiting rediscovery. pendingSsid is
     * cleared after the next scan even if no AP matched.
     */
    private String pendingSsid = null;

    private int pendingSecurity = 0;

    /**
     * Shared password from the share-config intent, put into the password dialog once the AP is
     * rescanned.
     */
    private String pendingPassword;

    // true if the app is running in background
    boolean paused = true;
    // true if there's data to be refreshed
    boolean needsRefresh = false;

    private TextView eventBanner;

    /**
     * Created with the fragment so the same instance is registered in onCreateView and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);

    /**
     * Its queue is cleared in onDestroyView so no posted work outlives the view.
     */
    final Handler handler = new MainHandler(this);

    /**
     * Added to WifiController in onCreateView and removed in onDestroyView.
     */
    private ScanResultListener wifiListener = new ScanResultHandler(this);

    private CustomDialog smartConnectDialog;

    private CustomDialog securityConfirmDialog;

    private static final int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiManager = WifiController.getInstance();
        wifiStateMonitor = WifiStateManager.getInstance();

        // load & bind layout
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        // Inflated with no parent and kept in rootView, so onCreateView can return the same tree
        // each time the view is recreated.
        rootView = inflater.inflate(R.layout.fragment_main, null);

        HomeContainer homeContainer = (HomeContainer) rootView.findViewById(R.id.home_container);
        // Hands this fragment and a list listener to the content container and calls its onShow
        // before the state machine starts.
        bindWifiContent(homeContainer);
        bindWifiEnabler(homeContainer);

        eventBanner = (TextView) rootView.findViewById(R.id.event_banner);

        // Content is shown at once only when Wi-Fi is already on; otherwise it stays as laid out
        // until the state machine is told otherwise.
        if (wifiManager.getWifiManager().isWifiEnabled()) {
            homeContainer.setContentShown(true);
        }
        homeController = new HomeStateMachine();
        homeController.setHomeContainer(homeContainer);
        homeController.start();

        connectionHelper = new FailureCounter();

        // bind listeners
        wifiStateMonitor.addListener(this);

        // Returned by getActionBarView to the base fragment.
        actionBar = (MainActionBarView) rootView.findViewById(R.id.main_title_bar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When no view is attached, the kept rootView is reused. It is first detached from any old
        // parent, because a view that still has a parent cannot be added again.
        View v = getView();
        if (v == null) {
            // reload views
            v = rootView;
            ViewGroup decor = (ViewGroup) v.getParent();
            if (decor != null) {
                decor.removeView(v);
            }
        }

        // Redrawn on each view creation, so the banner shows the latest stored banner JSON.
        refreshEventBanner();

        // The listener and the receiver are registered per view and removed in onDestroyView, so
        // registration follows the view lifecycle.
        wifiManager.addListener(wifiListener);

        // 监听AP信息更新、活动横幅、密码分享、连接AP等消息
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentKeys.ACTION_AP_INFO_UPDATED);
        filter.addAction(EventBannerManager.actionNewBanner);
        filter.addAction(IntentKeys.ACTION_PWD_SHARE_INPUT);
        filter.addAction(IntentKeys.ACTION_CONNECT_AP);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, filter);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected MainActionBarView getActionBarView() {
        return actionBar;
    }

    /**
     * Checks one command flag at a time in this order: smart connect, operator logout, login,
     * share config, AP share, Wi-Fi info, disconnect. The first flag that is set is removed from
     * the intent so a redelivered intent does not repeat it, and true is returned. false means no
     * known flag was set.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                boolean smartConnect = extras.getBoolean(KEY_SMART_CONNECT,
                        false);
                if (smartConnect) {
                    intent.removeExtra(KEY_SMART_CONNECT);
                    // Before the first scan there are no candidates, so the request is parked and
                    // run from handleScanResults.
                    if (scanned) {
                        // Asks first if already connected, picks from the notification-best APs
                        // and skips the signal check.
                        smartConnect(true, true, false);
                    } else {
                        smartConnectPending = true;
                    }
                    return true;
                }

                boolean showLogout = extras.getBoolean(KEY_SHOW_LOGOUT, false);
                if (showLogout) {
                    intent.removeExtra(KEY_SHOW_LOGOUT);
                    final String ssid = intent.getStringExtra("key_ap_ssid");
                    final int security = intent.getIntExtra("key_ap_security", 0);
                    final int networkId = intent.getIntExtra("key_ap_network_id", -1);
                    OperatorLogoutActivity.launch(getActivity(), ssid, networkId, true);
                    return true;
                }

                // 显示登录界面
                boolean showLogin = extras.getBoolean(KEY_SHOW_LOGIN, false);
                if (showLogin) {
                    intent.removeExtra(KEY_SHOW_LOGIN);
                    // 输入账号密码
                    AccessPoint current = wifiManager.getCurrentAccessPoint();
                    boolean valid = false;
                    // The config dialog opens only when the current AP's type is the very
                    // SecurityType object carried in the intent. On a mismatch the intent is still
                    // consumed, without any dialog.
                    if (current != null) {
                        Serializable nettype = intent.getSerializableExtra("key_ap_nettype");
                        if (nettype instanceof SecurityType
                                && current.getApType() == nettype) {
                            valid = true;
                        }
                    }
                    if (valid) {
                        showConfigDialog(current);
                    }
                    return true;
                }

                // 显示分享密码界面
                boolean showConfig = extras.getBoolean(KEY_SHOW_CONFIG, false);
                if (showConfig) {
                    intent.removeExtra(KEY_SHOW_CONFIG);
                    final String ssid = intent.getStringExtra("key_ap_ssid");
                    pendingPassword = intent.getStringExtra("key_ap_password");
                    final int security = intent.getIntExtra("key_ap_security", 0);
                    // Needs an SSID, a password and security 1 or 2. For example, SSID and
                    // password set with security 3 fails, closes the share dialog and shows a
                    // not-found toast.
                    boolean valid = !TextUtils.isEmpty(ssid)
                            && !TextUtils.isEmpty(pendingPassword)
                            && (security == 2 || security == 1);

                    AccessPoint current = null;
                    if (valid) {
                        current = wifiManager.getCurrentAccessPoint();
                        // The current AP must match both the SSID and the security value from the
                        // intent.
                        if (current == null || !ssid.equals(current.getSsid())
                                || current.security != security) {
                            valid = false;
                        }
                    }

                    if (valid) {
                        if (searchingPending) {
                            showSearching(ssid);
                        }
                        // Kept so handleScanResults can recognise the AP when it reappears after
                        // being forgotten.
                        pendingSsid = ssid;
                        pendingSecurity = security;
                        boolean skipUnlock = extras.getBoolean(KEY_SHOW_CONFIG_SKIP_UNLOCK, false);
                        extras.remove(KEY_SHOW_CONFIG_SKIP_UNLOCK);

                        // 断开并忘记当前网络，扫描到后再弹出密码输入框
                        final int netId = current.getNetworkId();
                        wifiManager.disconnectNetworkAndSave(netId, false);
                        wifiManager.forgetNetwork(netId);

                        // With skip-unlock set, the current AP is saved to WifiStickerManager
                        // while it is still known.
                        if (skipUnlock) {
                            WifiStickerManager.getInstance().saveFromAccessPoint(current);
                        }
                    } else {
                        dismissShareDialog();
                        ResourceUtils.showToast(getActivity(), R.string.connected_wifi_share_not_found);
                    }
                    return true;
                }

                // Wifi分享
                boolean showApShareDialog = extras.getBoolean(EXTRA_AP_SHARE, false);
                if (showApShareDialog) {
                    intent.removeExtra(EXTRA_AP_SHARE);
                    // AP share and Wi-Fi info are both relayed as ACTION_SHOW_WIFI_INFO; only the
                    // share case adds EXTRA_AP_SHARE set to true.
                    Intent sdIntent = new Intent(IntentKeys.ACTION_SHOW_WIFI_INFO);
                    sdIntent.putExtra(EXTRA_AP_SHARE, true);
                    LocalBroadcastManager.getInstance(CoolWifi.getAppContext())
                            .sendBroadcast(sdIntent);
                    return true;
                }

                // 显示Wifi信息
                boolean showWifiInfo = extras.getBoolean(EXTRA_SHOW_WIFI_INFO, false);
                if (showWifiInfo) {
                    intent.removeExtra(EXTRA_SHOW_WIFI_INFO);
                    Intent localIntent = new Intent(IntentKeys.ACTION_SHOW_WIFI_INFO);
                    LocalBroadcastManager.getInstance(CoolWifi.getAppContext())
                            .sendBroadcast(localIntent);
                    return true;
                }

                // 断开wifi
                boolean disconnectWifi = intent.getBooleanExtra(EXTRA_DISCONNECT_WIFI, false);
                if (disconnectWifi) {
                    intent.removeExtra(EXTRA_DISCONNECT_WIFI);
                    // The info broadcast is sent before the disconnect is tried, even when no AP
                    // is connected.
                    Intent localIntent = new Intent(IntentKeys.ACTION_SHOW_WIFI_INFO);
                    LocalBroadcastManager.getInstance(CoolWifi.getAppContext())
                            .sendBroadcast(localIntent);
                    AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
                    if (ap != null && ap.isConnected()) {
                        // Operator web or edu networks are logged out through
                        // OperatorLogoutActivity; other networks are disconnected by network id.
                        if (ap.isCmccWebOrEdu()) {
                            OperatorLogoutActivity.launch(getActivity(), ap);
                        } else {
                            WifiController.getInstance().disconnectNetwork(ap.getNetworkId());
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (wifiContent != null) {
            wifiContent.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (wifiContent != null) {
            wifiContent.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When needsRefresh is set, one scan runs on return and the flag is cleared.
        if (needsRefresh) {
            needsRefresh = false;

            wifiManager.scanAccessPoints(false);
        }
        eventBanner.requestFocus();

        paused = false;

        if (wifiEnabler != null) {
            wifiEnabler.register();
        }
        if (wifiContent != null) {
            wifiContent.onResume();
        }

        // Periodic scanning starts here and when Wi-Fi is enabled. It stops in onPause, in
        // onDestroyView and when Wi-Fi is disabled or fails.
        wifiManager.startPeriodicScan();
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;

        if (wifiEnabler != null) {
            wifiEnabler.unregister();
        }
        if (wifiContent != null) {
            wifiContent.onHide();
        }

        wifiManager.stopPeriodicScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each dialog field is closed and nulled so no dialog window outlives the view.
        dismissConfigDialog();
        dismissSmartConnectDialog();
        dismissSecurityConfirmDialog();
        dismissSearching();
        dismissWifiList();
        dismissShareDialog();

        UnlockShare.getInstance().release();

        // unbind
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);

        // listeners
        wifiManager.removeListener(wifiListener);
        wifiManager.stopPeriodicScan();

        // Drops every pending message and runnable, including ScanDelayRunnable, so none of them
        // runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (wifiContent != null) {
            wifiContent.onDestroy();
        }
        // Pairs with the addListener in onCreate, so this fragment stops receiving Wi-Fi state
        // changes.
        wifiStateMonitor.removeListener(this);
        homeController.setHomeContainer(null);
        homeController.sendMessage(-1);
    }

    private void bindWifiEnabler(HomeContainer container) {
        wifiEnabler = container.getWifiEnabler();
        wifiEnabler.setSwitchListener(new WifiSwitchListener(this));
    }

    private void bindWifiContent(HomeContainer container) {
        wifiContent = container.getWifiContentContainer();
        wifiContent.setMainFragment(this);
        wifiContent.setWifiListListener(new MainFragmentListener(this));
        wifiContent.onShow();
    }

    /**
     * Returns true after showing the operator-switch dialog when the connected network is an
     * operator network. false leaves the caller to connect to ap directly.
     */
    boolean tryConnectCurrent(final AccessPoint ap) {
        AccessPoint current = WifiController.getInstance().getConnectedAccessPoint();
        if (current != null && WifiActions.isOperatorNetwork(current)) {
            showOperatorSwitchDialog(current, ap);
            return true;
        }
        return false;
    }

    /**
     * connectionHelper.record decides when the no-AP state is reported, and it is reported only
     * when not connecting or connected. Otherwise an rssi of 0 sends message 2, the same one
     * NO_ACCESS_POINTS sends.
     */
    void handleWifiPhase(int rssi) {
        if (connectionHelper.record(rssi) && !wifiManager.isConnectingOrConnected()) {
            wifiStateMonitor.onNoAccessPoints();
        } else if (rssi == 0) {
            homeController.sendMessage(2);
        }
    }

    /**
     * The first result marks launch tasks ready and runs a parked smart connect with user
     * confirmation. Later checks only handle the pending shared AP.
     */
    void handleScanResults(List<AccessPoint> results) {
        // only pop up dialogs after scan has been done once
        if (!scanned) {
            LaunchTaskExecutor.setReady(true);
            if (smartConnectPending) {
                startSmartConnect(true);
                smartConnectPending = false;
            }
            scanned = true;
        }

        // Looks for the forgotten shared AP by SSID and security. The first match closes the
        // searching dialog, opens the password dialog and schedules ScanDelayRunnable 500 ms
        // later.
        if (scanned && pendingSsid != null) {
            for (AccessPoint ap : results) {
                if (pendingSsid.equals(ap.getSsid()) && pendingSecurity == ap.security) {
                    dismissSearching();
                    showPasswordDialog(ap, pendingPassword);

                    handler.postDelayed(new ScanDelayRunnable(this), POST_DELAY_MS);

                    break;
                }
            }

            // Cleared whether or not a match was found, so the share flow gets exactly one scan to
            // find the AP.
            pendingSsid = null;
        }
    }

    @Override
    public void onWifiStateChanged(WifiState state, AccessPoint ap) {
        // The fragment handles the state before the content container receives it.
        handleWifiState(state, ap);
        if (wifiContent != null) {
            wifiContent.onWifiStateChanged(state);
        }
    }

    private void handleWifiState(WifiState state, AccessPoint ap) {
        switch (state) {
            case WLAN_DISABLED:
            case WLAN_FAILED:
                // Disabled and failed are treated alike: the counter is reset, the state machine
                // gets message 0, scanning stops and the Wi-Fi dialogs close.
                connectionHelper.reset();

                homeController.sendMessage(0);

                wifiManager.stopPeriodicScan();

                dismissConfigDialog();
                dismissWifiList();
                dismissShareDialog();

                // With Wi-Fi off before any scan, no scan result will arrive, so readiness is set
                // here instead.
                if (!scanned) {
                    LaunchTaskExecutor.setReady(true);
                    scanned = true;
                }
                break;

            case WLAN_ENABLED:
                homeController.sendMessage(1);

                wifiManager.startPeriodicScan();
                break;

            case CONNECTED:
                // A new connection starts a one-off scan so the list reflects it.
                wifiManager.scanAccessPoints(false);
                break;

            case NO_ACCESS_POINTS:
                homeController.sendMessage(2);
                break;
        }
    }

    /**
     * Lets the user give up or still connect to ap, through DismissDialogListener and
     * ConnectDialogClickListener.
     */
    void showLowSignalDialog(AccessPoint ap) {
        new CustomDialog.Builder(getActivity())
                .setTitle(ap.getSsid())
                .setMessage(ap.getSsid() + ResourceUtils.getString(R.string.wifi_signal_low_tip))
                .setCancelButtonRes(R.string.wifi_signal_low_no, new DismissDialogListener(this))
                .setCommitButtonRes(R.string.wifi_signal_low_try, new ConnectDialogClickListener(this, ap))
                .create()
                .show();
    }

    /**
     * Touching outside does not close it, so the user must press cancel or continue. Continue
     * hands both the current AP and the target AP to PortalLogoutClickListener.
     */
    private void showOperatorSwitchDialog(final AccessPoint current, final AccessPoint ap) {
        new CustomDialog.Builder(getActivity())
                .setTitle(current.getSsid())
                .setMessage(ResourceUtils.getString(R.string.wifi_operator_switch_tip))
                .setCancelButtonRes(R.string.cancel, new DismissClickListener(this))
                .setCommitButtonRes(R.string.continue_text, new PortalLogoutClickListener(this, current, ap))
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }

    /**
     * Stores ap as WifiController's pending AP, which ConnectionReceiver reads for
     * ACTION_CONNECT_AP, and replaces any open config dialog. A null ap is ignored.
     */
    void showConfigDialog(AccessPoint ap) {
        if (ap != null) {
            wifiManager.setPendingAp(ap);
            dismissConfigDialog();
            wifiConfigDialog = WifiActions.createConfigDialog(getActivity(), ap);
        }
    }

    /**
     * Like showConfigDialog but prefilled with password. A null ap or an empty password shows
     * nothing.
     */
    private void showPasswordDialog(AccessPoint ap, String password) {
        if (ap != null && !TextUtils.isEmpty(password)) {
            wifiManager.setPendingAp(ap);
            dismissConfigDialog();
            wifiConfigDialog = WifiActions.createPasswordDialog(getActivity(), ap, password);
        }
    }

    private void dismissConfigDialog() {
        if (wifiConfigDialog != null) {
            wifiConfigDialog.dismiss();
            wifiConfigDialog = null;
        }
    }

    /**
     * A share dialog that is still showing is kept. A new one is built only when there is none or
     * the old one is no longer showing.
     */
    final void showShareDialog(AccessPoint ap) {
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new WifiShareDialog(getContext());
            shareDialog.setAccessPoint(ap).show();
        }
    }

    final void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void dismissWifiList() {
        if (wifiListController != null) {
            wifiListController.dismissDialog();
            wifiListController = null;
        }
    }

    /**
     * Asks before leaving the current network. One listener serves both buttons, and only the
     * positive button runs smartConnect again, this time without this prompt.
     */
    private void showSmartConnectDialog(String ssid, boolean notifBest, boolean checkSecurity) {
        dismissSmartConnectDialog();

        SmartConnectConfirmListener listener = new SmartConnectConfirmListener(this,
                notifBest, checkSecurity);
        smartConnectDialog = new CustomDialog.Builder(getActivity())
                .setTitleRes(R.string.wifi_smart_connect)
                .setMessage(ResourceUtils.getString(R.string.wifi_smart_connect_confirm, ssid))
                .setCommitButtonRes(R.string.wifi_connect, listener)
                .setCancelButtonRes(R.string.cancel, listener)
                .create();
        smartConnectDialog.show();
    }

    private void dismissSmartConnectDialog() {
        if (smartConnectDialog != null) {
            smartConnectDialog.dismiss();
            smartConnectDialog = null;
        }
    }

    /**
     * Shown when the signal check in smartConnect fails. Confirming runs smartConnect again with
     * the check turned off.
     */
    private void showSecurityConfirmDialog(boolean userConfirmed, boolean notifBest) {
        dismissSecurityConfirmDialog();

        SecurityConfirmListener listener = new SecurityConfirmListener(this,
                userConfirmed, notifBest);
        securityConfirmDialog = new CustomDialog.Builder(getActivity())
                .setTitleRes(R.string.wifi_smart_connect)
                .setMessage(ResourceUtils.getString(R.string.wifi_smart_connect_security_confirm))
                .setCommitButtonRes(R.string.wifi_connect, listener)
                .setCancelButtonRes(R.string.cancel, listener)
                .create();
        securityConfirmDialog.show();
    }

    private void dismissSecurityConfirmDialog() {
        if (securityConfirmDialog != null) {
            securityConfirmDialog.dismiss();
            securityConfirmDialog = null;
        }
    }

    /**
     * Picks the best connectable AP from the content container, then applies two optional gates
     * before the config dialog. One is a prompt when userConfirmed is set and Wi-Fi is already
     * connected; the other is a signal check when checkSecurity is set. Each gate's dialog calls
     * back with that gate turned off, so the next pass goes through it.
     */
    void smartConnect(boolean userConfirmed, boolean notifBest, boolean checkSecurity) {
        AccessPoint toConnect;
        if (notifBest) {
            toConnect = wifiContent != null ? wifiContent.getNotifBestConnectibleAP() : null;
        } else {
            toConnect = wifiContent != null ? wifiContent.getBestConnectibleAP() : null;
        }

        if (toConnect != null) {
            if (userConfirmed) {
                // 当前连接着WiFi
                AccessPoint current = wifiManager.getCurrentAccessPoint();
                if (current != null) {
                    showSmartConnectDialog(current.getSsid(), notifBest, checkSecurity);
                    return;
                }
            }

            if (checkSecurity) {
                int signal = toConnect.getSignalLevel();
                // A level of zero or less counts as 100 and passes. For example, level 0 becomes
                // 100 and connects directly, while level 75 is below 90 and asks for confirmation.
                if (signal <= 0) {
                    signal = 100;
                }

                if (signal < 90) {
                    showSecurityConfirmDialog(userConfirmed, notifBest);
                    return;
                }
            }

            showConfigDialog(toConnect);
        } else {
            ResourceUtils.showToast(getActivity(), R.string.wifi_smart_connect_not_found);
        }
    }

    /**
     * Uses the overall best AP, not the notification-best one, with the signal check turned on.
     */
    void startSmartConnect(boolean userConfirmed) {
        smartConnect(userConfirmed, false, true);
    }

    /**
     * Created lazily and reused until dismissSearching nulls it.
     */
    private void showSearching(String ssid) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setLoadingText(ResourceUtils.getString(R.string.connected_wifi_share_searching, ssid));
        loadingDialog.show();
    }

    private void dismissSearching() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 刷新活动横幅
    final void refreshEventBanner() {
        String bannerContent = null;
        // Banner JSON needs both a url and a title. An empty string, malformed JSON or a missing
        // field falls back to the default text, whose click starts the invite flow.
        String json = EventBannerManager.getBannerJson();
        if (!TextUtils.isEmpty(json)) {
            JSONObject banner = null;
            try {
                banner = new JSONObject(json);
            } catch (JSONException e) {
            }
            if (banner != null) {
                String url = banner.optString("url");
                String title = banner.optString("title");
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                    bannerContent = title;
                    eventBanner.setText(title);
                    eventBanner.setOnClickListener(new ShowInfoLinkListener(this, title, url));
                }
            }
        }

        if (bannerContent == null) {
            // 默认文本
            String txt = ResourceUtils.getString(R.string.event_info_default,
                    TaskRuleManager.getInstance().getCashText(1));
            eventBanner.setText(txt);
            eventBanner.setOnClickListener(new InviteClickListener(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is forwarded to both the content container and UnlockShare.
        if (wifiContent != null) {
            wifiContent.onActivityResult(requestCode, resultCode, data);
        }

        UnlockShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
