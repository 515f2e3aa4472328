/*
 * Drives the home screen: a drawer layout holding the Wi-Fi list, the avatar, a Wi-Fi toggle and a
 * panel for the active connection. onCreate fetches shared singletons, and onCreateView builds and
 * wires the views, starts HomeStateMachine and registers with EventBus. onActivityCreated
 * registers with WifiStateMonitor and a local broadcast receiver, posts launch tasks and handles
 * the launching intent. Wi-Fi state callbacks flow into handleWifiState, which sends numbered
 * messages to the state machine and shows or hides the connection panel; onDestroyView undoes each
 * registration made while creating the view.
 */
package com.pelvevik.coolwifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.widget.menu.ContextMenuItem;
import com.pelvevik.coolwifi.account.AccountInfo;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.recovery.RecoveryManager;
import com.pelvevik.coolwifi.recovery.RecoveryType;
import com.pelvevik.coolwifi.recovery.SignalDetectionDialog;
import com.pelvevik.coolwifi.request.AccessPointRequest;
import com.pelvevik.coolwifi.securitycheck.SecurityChecker;
import com.pelvevik.coolwifi.statemachine.HomeStateMachine;
import com.pelvevik.coolwifi.ui.ActionDialog;
import com.pelvevik.coolwifi.ui.ActionDialogBuilder;
import com.pelvevik.coolwifi.ui.ActiveConnectionPanel;
import com.pelvevik.coolwifi.ui.AvatarView;
import com.pelvevik.coolwifi.ui.CustomAlertDialog;
import com.pelvevik.coolwifi.ui.HomeDrawerContainer;
import com.pelvevik.coolwifi.ui.WifiListAdapter;
import com.pelvevik.coolwifi.ui.quickreturn.QuickReturnListener;
import com.pelvevik.coolwifi.util.LaunchTaskExecutor;
import com.pelvevik.coolwifi.util.BroadcastActions;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointData;
import com.pelvevik.coolwifi.wifi.LocationPermissionChecker;
import com.pelvevik.coolwifi.wifi.WifiConfigDialog;
import com.pelvevik.coolwifi.wifi.WifiEnabler;
import com.pelvevik.coolwifi.wifi.WifiListener;
import com.pelvevik.coolwifi.wifi.WifiStateModel;
import com.pelvevik.coolwifi.wifi.WifiStateMonitor;
import com.pelvevik.coolwifi.wifi.cmcc.OperatorLogoutActivity;

import de.greenrobot.event.EventBus;

public class MainFragment extends Fragment implements WifiStateMonitor.StateListener {

    private static final String TRACE_CREATE = "MainFragmentCreate";
    private static final String TRACE_CREATE_VIEW = "MainFragmentCreateView";
    private static final String TRACE_ACTIVITY_CREATED = "MainFragmentActivityCreated";
    private static final String TRACE_RESUME = "MainFragmentResume";

    private static final float QUICK_RETURN_RATIO = 0.6f;

    private static final int STATE_INDEX_0 = 0;
    private static final int STATE_INDEX_1 = 1;
    private static final int STATE_INDEX_2 = 2;
    private static final int STATE_INDEX_3 = 3;
    private static final int STATE_INDEX_4 = 4;
    private static final int STATE_INDEX_5 = 5;

    /** 智能连接 */
    public static final String EXTRA_SMART_CONNECT = "key_smart_connect";
    public static final String EXTRA_SHOW_LOGOUT = "key_show_logout";

    private static final String LOG_TAG = "MainFragment";
    private static final boolean DEBUG_ENABLED = false;

    HomeDrawerContainer drawerContainer;
    WifiConfigDialog configDialog;
    ExpandableListView wifiListView;
    View onDemandFooter;

    QuickReturnListener quickReturnListener;
    WifiListAdapter wifiAdapter;
    WifiManager wifiManager;
    HomeStateMachine homeStateMachine;
    LocationPermissionChecker locationPermission;
    WifiStateModel wifiStateModel;
    WifiStateMonitor wifiStateMonitor;
    /**
     * Created with the fragment and registered for BroadcastActions.MAIN_FRAGMENT_ACTION from
     * onActivityCreated until onDestroyView.
     */
    BroadcastReceiver wifiReceiver = new MainFragmentReceiver(this);
    LocalBroadcastManager localBroadcastManager;
    WifiEnabler wifiEnabler;
    EventBus eventBus;

    ActionDialog actionDialog;
    SignalDetectionDialog detectionDialog;

    CustomAlertDialog smartConnectDialog;

    AvatarView avatarView;
    ActiveConnectionPanel connectionPanel;

    boolean adapterStale = false;
    /**
     * Posts the delayed start from onActivityCreated.
     */
    final Handler handler = new Handler();

    /**
     * ready turns true once, in markReady. Until then, a smart connect requested by the launch
     * intent is held in pendingSmartConnect.
     */
    private boolean ready = false;
    private boolean pendingSmartConnect = false;

    /**
     * Starts true and is false only between onResume and onPause; handleWifiState reads it before
     * opening WifiInfoActivity on its own.
     */
    boolean paused = true;

    // Entry points for the listener classes, which cannot reach the private methods
    static void dispatchLocationPermissionResult(MainFragment fragment, int result) {
        fragment.onLocationPermissionResult(result);
    }

    static void dispatchConnectAccessPoint(MainFragment fragment, AccessPoint accessPoint) {
        fragment.connectAccessPoint(accessPoint);
    }

    static void dispatchSmartConnect(MainFragment fragment, boolean askCurrent) {
        fragment.smartConnect(askCurrent);
    }

    static void dispatchShowConfigDialog(MainFragment fragment, AccessPoint accessPoint) {
        fragment.showConfigDialog(accessPoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shared singletons are fetched here; views are not built until onCreateView.
        Context context = CoolWifi.getAppContext();
        wifiStateModel = WifiStateModel.getInstance();
        wifiManager = wifiStateModel.getWifiManager();
        localBroadcastManager = LocalBroadcastManager
                .getInstance(context);
        eventBus = EventBus.getDefault();
        wifiStateMonitor = WifiStateMonitor.getInstance();
        locationPermission = new LocationPermissionChecker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        drawerContainer = (HomeDrawerContainer) root;
        // A new state machine is created and started for each view before any wiring, since later
        // callbacks send it messages; onDestroyView sends it -1.
        homeStateMachine = new HomeStateMachine("HomeStateMachine", drawerContainer);
        homeStateMachine.start();
        connectionPanel = (ActiveConnectionPanel) root.findViewById(R.id.connected);
        connectionPanel.setMainFragment(this);
        bindAvatar();
        initWifiList();
        bindWifiEnabler();
        initDrawer();
        // Paired with the unregister in onDestroyView, so a re-created view registers again.
        eventBus.register(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the executor's ready flag; markReady sets it back to true.
        LaunchTaskExecutor.setReady(false);
        AccountManager accountMgr = AccountManager.getInstance();
        if (accountMgr.isLoggedIn()) {
            restoreAccount();
            syncUserData();
        }

        // For Wi-Fi that is already on at start, sends the state machine the same message 1 that a
        // WLAN_ENABLED state sends.
        if (wifiManager.isWifiEnabled()) {
            homeStateMachine.sendMessage(1);
        }

        wifiStateMonitor.register(this);
        localBroadcastManager.registerReceiver(wifiReceiver,
                new IntentFilter(
                        BroadcastActions.MAIN_FRAGMENT_ACTION));
        fetchPresetData();
        startPushService();
        if (!handleLaunchIntent(getActivity().getIntent())) {
            // The delayed start is posted only when the launch intent asked for neither smart
            // connect nor logout.
            handler.postDelayed(new DelayedStartRunnable(this), 10L);
        }
    }

    final boolean openCurrentApInfo() {
        boolean handled = false;
        AccessPoint info = wifiStateModel.getCurrentAccessPoint();
        if (info != null) {
            // A stored security result with a non-zero status suppresses the info screen.
            SecurityChecker.Result res = SecurityChecker.getInstance().getResult(info.getSsid(), info.security);
            if (res == null || res.status == 0) {
                WifiInfoActivity.start(getActivity(), info, false);
            }
            // Returns true whenever there is a current access point, even when the screen was
            // suppressed, so callers then skip smart connect.
            handled = true;
        }
        return handled;
    }

    public boolean handleLaunchIntent(Intent intent) {
        boolean handled = false;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            boolean smartConnect = false, showLogout = false;
            if (extras != null) {
                smartConnect = extras.getBoolean(EXTRA_SMART_CONNECT, false);
                showLogout = extras.getBoolean(EXTRA_SHOW_LOGOUT, false);
            }
            // Smart connect takes precedence, so when both extras are true the logout screen does
            // not open.
            if (smartConnect) {
                if (ready) {
                    if (!openCurrentApInfo()) {
                        smartConnect(true);
                    }
                } else {
                    // Deferred; markReady runs it once the fragment is ready.
                    pendingSmartConnect = true;
                }
            } else if (showLogout) {
                String ssid = intent.getStringExtra("key_ap_ssid");
                // Defaults to -1 when the intent carries no network id.
                int networkId = intent.getIntExtra("key_ap_networkid", -1);
                OperatorLogoutActivity.launch(getActivity(), ssid, networkId, true);
            }
            // True whenever either flag was set, including a deferred smart connect.
            handled = smartConnect || showLogout;
        }
        return handled;
    }

    private void syncUserData() {
        // Each launch task goes through LaunchTaskExecutor under its own name.
        LaunchTaskExecutor.post(new SyncUserDataTask(this), "sync_user_data");
    }

    private void fetchPresetData() {
        LaunchTaskExecutor.post(new FetchPresetTask(this), "fetch_preset");
    }

    private void startPushService() {
        LaunchTaskExecutor.post(new StartPushTask(this), "start_push");
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshAdapterIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The panel pause and the config dialog dismissal happen on stop, not on pause.
        connectionPanel.onPause();
        dismissConfigDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Only the logged-out state is applied here; the logged-in avatar is set through
        // updateAvatar.
        if (!AccountManager.getInstance().isLoggedIn()) {
            avatarView.setStatus(AvatarView.AvatarState.LOGGED_OUT);
        }
        if (wifiEnabler != null) {
            wifiEnabler.resume();
        }

        // startMonitoring and wifiStateModel.resume are undone in onPause.
        connectionPanel.startMonitoring();

        wifiStateModel.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (wifiEnabler != null) {
            wifiEnabler.pause();
        }
        connectionPanel.stopMonitoring();
        wifiStateModel.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs are dismissed before the panel is destroyed and unlinked from the fragment. Then
        // each registration made in onCreateView or onActivityCreated is undone, and the state
        // machine gets -1 last.
        dismissConfigDialog();
        dismissSmartConnectDialog();
        dismissDetectionDialog();
        dismissApMenu();
        connectionPanel.onDestroy();
        connectionPanel.setMainFragment(null);
        // Unregister failures are ignored so the rest of the teardown still runs.
        try {
            eventBus.unregister(this);
        } catch (Throwable ignore) {
        }
        localBroadcastManager.unregisterReceiver(wifiReceiver);
        wifiStateModel.pause();
        wifiStateModel.removeListener(wifiListener);
        wifiStateMonitor.release();
        homeStateMachine.sendMessage(-1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both key methods return false, leaving every key to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onEventMainThread(AccountInfo account) {
        // An account with status -1 is ignored; any other status updates the avatar and syncs user
        // data again.
        if (account.getStatus() != -1) {
            updateAvatar(account.getAvatarUri());
            syncUserData();
        }
    }

    private void bindAvatar() {
        avatarView = drawerContainer.getAvatarView();
        avatarView.setAvatarOnClickListener(new AvatarClickListener(this));
    }

    private void bindWifiEnabler() {
        wifiEnabler = drawerContainer.getWifiEnabler();
        wifiEnabler.setListener(new WifiEnablerListener(this));
    }

    private void initWifiList() {
        // The footer height is used only by the quick-return listener, which exists only on
        // Honeycomb or later.
        final int footerHeight = ResourceUtils.getDimension(R.dimen.quick_return_footer_height);
        onDemandFooter = drawerContainer.findViewById(R.id.show_on_demand_footer);
        onDemandFooter.setOnClickListener(new FooterClickListener(this));
        wifiListView = drawerContainer.getWifiListView();
        View listViewFooter = LayoutInflater.from(getActivity()).inflate(
                R.layout.wifi_list_view_footer, null);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        wifiListView.addFooterView(listViewFooter);
        listViewFooter.setOnClickListener(new ListFooterClickListener(this));
        wifiAdapter = new WifiListAdapter(getActivity());
        // The first adapter is filled straight from the model; refreshAdapterIfNeeded relies on
        // wifiStateModel.refresh instead.
        wifiAdapter.setAccessPoints(wifiStateModel.getAccessPoints());
        wifiListView.setAdapter(wifiAdapter);

        if (AndroidVersion.isHoneycombOrLater()) {
            quickReturnListener = new QuickReturnListener(
                    onDemandFooter, footerHeight);
            wifiListView.setOnScrollListener(quickReturnListener);
        }
        wifiListView.setOnGroupClickListener(new WifiGroupClickListener(this));
        wifiListView.setOnChildClickListener(new WifiChildClickListener(this));
        bindAdapterListener();
        // wifiListener is already set here because field initializers run during construction;
        // onDestroyView removes it.
        wifiStateModel.addListener(wifiListener);
    }

    /**
     * Created with the fragment; the same instance is added in initWifiList and removed in
     * onDestroyView.
     */
    private WifiListener wifiListener = new MainFragmentWifiListener(this);

    private void connectAccessPoint(AccessPoint info) {
        if (info != null) {
            // The model selects the point before the config dialog opens for it; a null point is
            // ignored.
            wifiStateModel.select(info);
            showConfigDialog(info);
        }
    }

    private void bindAdapterListener() {
        wifiAdapter.setListener(new WifiAdapterListener(this));
    }

    private void initDrawer() {
        drawerContainer.setDrawerListener(new HomeDrawerListener(this));
    }

    final void markReady() {
        // The body runs only once. It sets the executor ready, then handles a deferred smart
        // connect the same way handleLaunchIntent would and clears the request. Example: an intent
        // arrives before ready, so pendingSmartConnect becomes true; here either the current
        // point's info opens or smartConnect(true) runs.
        if (!ready) {
            LaunchTaskExecutor.setReady(true);
            if (pendingSmartConnect) {
                if (!openCurrentApInfo()) {
                    smartConnect(true);
                }
                pendingSmartConnect = false;
            }
            ready = true;
        }
    }

    private void showConfigDialog(AccessPoint info) {
        // Only one config dialog is held at a time; an open one is dismissed first.
        dismissConfigDialog();
        configDialog = new WifiConfigDialog(getActivity(), info);
        configDialog.show();
    }

    private void dismissConfigDialog() {
        if (configDialog != null) {
            configDialog.dismiss();
            configDialog = null;
        }
    }

    public boolean isConfigDialogShowing() {
        return configDialog != null && configDialog.isShowing();
    }

    private void onLocationPermissionResult(int result) {
        // Only result 0 can reach the state machine. With result 0, if check(0) fails or Wi-Fi is
        // not connected, the monitor rechecks state and the checker is not reset. Otherwise
        // message 2 is sent and the checker is reset. Any other result only resets the checker.
        if (result == 0) {
            if (!locationPermission.check(0) || !wifiStateModel.isConnected()) {
                wifiStateMonitor.checkState();
                return;
            }
            homeStateMachine.sendMessage(2);
        }
        locationPermission.reset();
    }

    private void restoreAccount() {
        AccountInfo account = AccountManager.getInstance().getAccount();
        if (account != null) {
            String uri = account.getAvatarUri();
            // An empty avatar URI asks the account manager to refresh user info, and the avatar is
            // still applied with the empty URI right away.
            if (TextUtils.isEmpty(uri)) {
                AccountManager.getInstance().refreshUserInfo();
            }
            updateAvatar(uri);
        }
    }

    private void updateAvatar(String uri) {
        Activity activity = getActivity();
        // Skips the update when the fragment is detached or its activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("avatar_uri", uri);
        avatarView.applyState(AvatarView.AvatarState.LOGGED_IN, bundle);
    }

    @Override
    public void onWifiStateChanged(WifiStateMonitor.WifiState state, AccessPoint info) {
        handleWifiState(state, info);
    }

    private void handleWifiState(WifiStateMonitor.WifiState state, AccessPoint info) {
        switch (state) {
            case INIT:
            case WLAN_ENABLING:
                connectionPanel.setVisibility(View.GONE);
                break;
            case WLAN_ENABLED:
                // Wi-Fi turning on sends message 1, resumes the model and starts the monitor.
                homeStateMachine.sendMessage(1);
                wifiStateModel.resume();
                wifiStateMonitor.start();
                break;
            case WLAN_DISABLED:
            case WLAN_FAILED:
                // Wi-Fi off or failed resets the permission check, sends message 0, hides the
                // panel, pauses the model and closes the config dialog.
                locationPermission.reset();
                homeStateMachine.sendMessage(0);
                connectionPanel.setVisibility(View.GONE);
                wifiStateModel.pause();
                dismissConfigDialog();
                break;
            case CMCC_AUTO_CONNECTED:
            case CONNECTED:
                showConnectedState(info);
                // WifiInfoActivity opens on its own only while resumed, with no pending smart
                // connect and neither dialog showing. OPEN_EWALK_CONNECTED shows the panel but
                // never opens it.
                if (!paused && !pendingSmartConnect && !isConfigDialogShowing() &&
                        !isSmartConnectDialogShowing()) {
                    WifiInfoActivity.start(getActivity(), info, true);
                }
                break;
            case OPEN_EWALK_CONNECTED:
                showConnectedState(info);
                break;
            case DISCONNECTED:
                connectionPanel.setVisibility(View.GONE);
                break;
            case NO_ACCESS_POINTS:
                // Sends the same message 2 that onLocationPermissionResult sends on success.
                homeStateMachine.sendMessage(2);
                break;
            case SCANNING:
                wifiManager.startScan();
                break;
            case CONNECTION_FAILED: {
                connectionPanel.setVisibility(View.GONE);
            }
        }
    }

    private void showConnectedState(AccessPoint info) {
        connectionPanel.setVisibility(View.VISIBLE);
        connectionPanel.refresh();
        // Passes false to refresh; the same call follows an adapter swap.
        wifiStateModel.refresh(false);
    }

    private void refreshAdapterIfNeeded() {
        // The flag is static on WifiListAdapter and is cleared after the new adapter is bound, so
        // the rebuild happens once per request.
        if (WifiListAdapter.needsRefresh()) {
            adapterStale = false;
            // The fresh adapter replaces the old one, so its listener must be bound again before
            // it is set on the list.
            wifiAdapter = new WifiListAdapter(getActivity());
            bindAdapterListener();
            wifiListView.setAdapter(wifiAdapter);

            wifiStateModel.refresh(false);
            WifiListAdapter.setNeedsRefresh(false);
        }
    }

    final void showDetectionDialog(AccessPoint accessPoint) {
        // As with the config dialog, any earlier detection dialog is dismissed first.
        dismissDetectionDialog();
        detectionDialog = new SignalDetectionDialog(getActivity(), accessPoint);
        detectionDialog.show();
    }

    private void dismissDetectionDialog() {
        if (detectionDialog != null) {
            detectionDialog.dismiss();
            detectionDialog = null;
        }
    }

    public void showApMenu(final AccessPoint accessPoint, boolean showDisconnect) {
        Activity act = getActivity();
        // Returns without a dialog when the fragment is detached, its activity is finishing, or
        // there is no access point.
        if (act == null || act.isFinishing()) {
            return;
        }
        if (accessPoint == null) {
            return;
        }

        dismissApMenu();
        actionDialog = new ActionDialog(act);
        actionDialog.setTitle(accessPoint.getSsid());
        // Asks RecoveryManager, using the last known location, whether this point has a recovery
        // type other than NONE. The answer picks the title of item 3 and is passed to the
        // listener.
        boolean hasRecovery = RecoveryManager.getInstance()
                .getRecoveryType(accessPoint.getBssid(),
                        accessPoint.getSsid(),
                        accessPoint.security, LocationManager.getInstance().getLastLocation()) != RecoveryType.NONE;
        // Item ids by case: a connected point (showDisconnect) gets 4, 1, 3, 5. An unconnected
        // saved point gets 0, 1, 2, 3, and an unconnected unsaved one gets 0, 1, 3.
        if (showDisconnect) {
            actionDialog.addItem(new ContextMenuItem(act,
                    4,
                    R.string.wifi_disconnect_item_text));
        } else {
            actionDialog.addItem(new ContextMenuItem(act,
                    0,
                    R.string.wifi_connect_item_text));
        }
        actionDialog.addItem(new ContextMenuItem(act,
                1,
                R.string.wifi_signal_detection));
        if (!showDisconnect && accessPoint.isSaved()) {
            actionDialog.addItem(new ContextMenuItem(act,
                    2,
                    R.string.wifi_forget_password));
        }
        int titleId = hasRecovery ? R.string.wifi_recovery : R.string.wifi_comment;
        actionDialog.addItem(new ContextMenuItem(act,
                3,
                titleId));
        if (showDisconnect) {
            actionDialog.addItem(new ContextMenuItem(act,
                    5,
                    R.string.wifi_detail_item_text));
        }
        // The listener receives the activity and hasRecovery so it can act on the chosen id,
        // including the two meanings of item 3.
        actionDialog.setListener(new ApMenuListener(this, accessPoint, act, hasRecovery));

        actionDialog.show();
    }

    final void dismissApMenu() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
    }

    final void disconnectOrLogout(AccessPoint accessPoint) {
        // Acts only on a connected point: an operator login is ended through
        // OperatorLogoutActivity; otherwise the network is forgotten by its id.
        if (accessPoint != null && accessPoint.isConnected()) {
            if (accessPoint.isOperatorLoggedIn()) {
                OperatorLogoutActivity.launch(
                        getActivity(), accessPoint);
            } else {
                wifiStateModel.forget(accessPoint.getNetworkId());
            }
        }
    }

    final void postAccessPointRequest(final AccessPoint accessPoint) {
        AccessPointData data = new AccessPointData(accessPoint);
        // Sends the point's data with the NONE recovery value and 2; the reply goes to
        // AccessPointRequestCallback.
        AccessPointRequest request = new AccessPointRequest(data,
                RecoveryType.NONE.getValue(), 2);
        CoolWifi.getRequestQueue().send(request, new AccessPointRequestCallback(this));
    }

    private void showSmartConnectDialog(String ssid) {
        dismissSmartConnectDialog();
        // One listener serves both buttons. The message names the SSID passed in, which
        // smartConnect takes from the current network.
        SmartConnectDialogListener confirmListener = new SmartConnectDialogListener(this);
        smartConnectDialog = new ActionDialogBuilder(getActivity())
                .setTitle(
                        R.string.wifi_smart_connect)
                .setMessage(
                        ResourceUtils.getString(
                                R.string.wifi_smart_connect_confirm,
                                new Object[]{ssid}))
                .setPositiveButton(R.string.wifi_connect, confirmListener)
                .setNegativeButton(
                        R.string.cancel, confirmListener).show();
    }

    private void dismissSmartConnectDialog() {
        if (smartConnectDialog != null) {
            smartConnectDialog.dismiss();
            smartConnectDialog = null;
        }
    }

    public boolean isSmartConnectDialogShowing() {
        return smartConnectDialog != null && smartConnectDialog.isShowing();
    }

    private void smartConnect(boolean askCurrent) {
        AccessPoint selective = wifiAdapter.getSmartConnectCandidate();
        // With no candidate from the adapter, a toast is shown and nothing connects.
        if (selective == null) {
            ResourceUtils
                    .showToast(getActivity(),
                            R.string.wifi_smart_connect_not_found);
        } else {
            // Example: with askCurrent true and a current point, a better candidate opens the
            // confirm dialog; otherwise a no-better toast appears, and neither case connects
            // directly. Without a current point, or with askCurrent false, the candidate is
            // connected straight away.
            if (askCurrent) {
                AccessPoint info = wifiStateModel.getCurrentAccessPoint();
                if (info != null) {
                    if (selective.isBetterThanCurrent()) {
                        showSmartConnectDialog(info.getSsid());
                    } else {
                        ResourceUtils.showToast(getActivity(), R.string.wifi_smart_connect_no_better);
                    }
                    return;
                }
            }
            connectAccessPoint(selective);
        }
    }
}
