/*
 * Hosts the home screen's access point list, drawer, active-connection panel and info view, and
 * keeps the drawer in step with connection and empty-list state. Scan results arrive through
 * updateAccessPoints, which fills the adapter and expands groups. Connection changes arrive
 * through applyWifiState and refreshConnectionState. All of these paths end in updateDrawerState,
 * the one place that writes the connected and emptyState fields that the helper listeners read.
 * onFinishInflate wires the child views before the lifecycle methods use them; onResume creates
 * and registers the message handler, and onHide unregisters it.
 */
package com.pelvevik.coolwifi.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.ui.AccessPointListAdapter;
import com.pelvevik.coolwifi.ui.WiFiListDrawerView;
import com.pelvevik.coolwifi.ui.WifiListFooterView;
import com.pelvevik.coolwifi.ui.pullrefresh.WifiListView;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.state.WifiState;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.util.List;

public class WifiContentContainer extends RelativeLayout {

    private WiFiListDrawerView drawerView;

    private ActiveConnectionPanel connectionPanel;
    private WifiInfoView infoView;

    private MainFragment mainFragment;

    /**
     * Created in the first onResume and reused afterwards; null until then, which
     * ActiveConnectionListener and updateAccessPoints check before posting.
     */
    Handler handler;

    WifiListView wifiListView;
    AccessPointListAdapter adapter;

    /**
     * Together these let expandAllGroups skip re-expanding while the adapter's group count stays
     * the same.
     */
    private boolean groupsExpanded = false;
    private int expandedGroupCount = 0;

    WifiListListener listener;

    /**
     * Last values applied by updateDrawerState. connected decides whether the next connected
     * update closes the drawer, and emptyState is compared in updateAccessPoints to skip updates
     * when emptiness has not changed.
     */
    boolean connected = false;
    boolean emptyState = false;
    /**
     * Makes updateAccessPoints post a delayed state refresh after the first result; applyWifiState
     * sets it again on DISCONNECTED.
     */
    private boolean firstScan = true;

    /**
     * Whether a recommended access point existed at the last disconnected update;
     * ActiveConnectionListener compares its fresh result against it.
     */
    boolean connectible = false;

    /**
     * Registered in onShow for the show-wifi-info action and unregistered in onDestroy.
     */
    private final BroadcastReceiver receiver = new ContainerReceiver(this);

    public WifiContentContainer(Context context) {
        super(context);
    }

    public WifiContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiContentContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Finds the child views by id and wires the list and panel listeners. infoView also gets
     * mainFragment here, for the case where setMainFragment ran before inflation, while infoView
     * was still null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawerView = (WiFiListDrawerView) findViewById(R.id.wifi_list_drawer);
        wifiListView = (WifiListView) findViewById(R.id.wifi_list);
        initWifiList();

        infoView = (WifiInfoView) findViewById(R.id.wifi_info);

        connectionPanel = (ActiveConnectionPanel) findViewById(R.id.connected);
        connectionPanel.setOnClickListenerWithWiFiState(new ActiveConnectionListener(this));

        infoView.setMainFragment(mainFragment);
    }

    /**
     * Enables pull-down only, with no pull-up or scroll loading. It then adds horizontal padding
     * and a footer, creates the adapter and attaches the click, long-click and empty-view
     * listeners.
     */
    private void initWifiList() {
        wifiListView.setPullRefreshEnabled(true);
        wifiListView.setPullLoadEnabled(false);
        wifiListView.setScrollLoadEnabled(false);
        wifiListView.setOnRefreshListener(new PullRefreshListener(this));
        ExpandableListView listView =
                (ExpandableListView) wifiListView.getRefreshableView();

        int paddingLR = ResourceUtils.getDimensionPixelSize(R.dimen.padding_large);
        listView.setPadding(paddingLR, 0,
                paddingLR, 0);
        WifiListFooterView listFooterView = (WifiListFooterView) inflate(getContext(),
                R.layout.wifi_list_footer_view, null);
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        listView.addFooterView(listFooterView);

        adapter = new AccessPointListAdapter(getContext());

        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));

        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        wifiListView.getEmptyView().setOnClickListener(new EmptyViewClickListener(this));
    }

    /**
     * Forwards the fragment to infoView when inflation has already found it; otherwise
     * onFinishInflate does it.
     */
    public void setMainFragment(MainFragment fragment) {
        mainFragment = fragment;
        if (infoView != null) {
            infoView.setMainFragment(mainFragment);
        }
    }

    public void setWifiListListener(WifiListListener listener) {
        this.listener = listener;
    }

    /**
     * Reports closed while the drawer view has not been found.
     */
    final boolean isDrawerOpen() {
        if (drawerView != null) {
            return drawerView.isExpanded();
        } else {
            return false;
        }
    }

    void animateDrawer(boolean open, boolean anim) {
        if (drawerView != null) {
            drawerView.setExpanded(open);
        }
    }

    private void setWiFiListDragVisibility(int visibility) {
        if (drawerView != null) {
            drawerView.setDragVisibility(visibility);
        }
    }

    /**
     * Counts as connected only when the controller has a connected access point that also reports
     * isConnected. The empty flag comes from the adapter when it exists, and otherwise from the
     * last stored value.
     */
    final void refreshConnectionState() {
        AccessPoint accessPoint = WifiController.getInstance().getConnectedAccessPoint();
        boolean connected = accessPoint != null && accessPoint.isConnected();
        boolean emptyState = this.emptyState;
        if (adapter != null) {
            emptyState = adapter.isEmpty();
        }
        updateDrawerState(connected, emptyState);
    }

    /**
     * When connected, it shows the drag handle, closes the drawer only on a change from
     * disconnected, refreshes the panel and hides the empty view. When disconnected, it hides the
     * drag handle, opens the drawer, recomputes connectible for the panel's lost state and shows
     * the empty view if the list is empty. Two connected updates in a row close the drawer only
     * once, so a drawer reopened between them stays open. The fields are written last because the
     * change check reads the old connected value.
     */
    private void updateDrawerState(boolean connected, boolean emptyState) {
        if (connected) {
            setWiFiListDragVisibility(View.VISIBLE);
            if (!this.connected) {
                animateDrawer(false, true);
            }
            if (connectionPanel != null) {
                connectionPanel.refresh();
            }
            if (wifiListView != null) {
                wifiListView.showEmptyView(false);
            }
        } else {
            setWiFiListDragVisibility(View.GONE);
            animateDrawer(true, true);
            if (connectionPanel != null) {
                connectible = getBestConnectibleAP() != null;
                connectionPanel.setLostState(connectible, emptyState);
            }
            if (wifiListView != null) {
                wifiListView.showEmptyView(emptyState);
            }
        }
        this.connected = connected;
        this.emptyState = emptyState;
    }

    /**
     * Does nothing before setMainFragment; otherwise it starts smart connect with true and logs a
     * SmartConnect event.
     */
    final void startSmartConnect() {
        if (mainFragment != null) {
            mainFragment.startSmartConnect(true);
            AnalyticsManager.getInstance().onEvent("SmartConnect");
        }
    }

    /**
     * Gesture callbacks: onRefresh comes from PullRefreshListener, onApConnect from
     * ChildClickListener and onApLongClick from ItemLongClickListener.
     */
    public interface WifiListListener {
        void onRefresh(boolean forceScan);
        void onApConnect(AccessPoint accessPoint);
        void onApLongClick(AccessPoint accessPoint);
    }

    /**
     * Expands every group once per distinct group count. After expanding 3 groups, a result that
     * still has 3 groups skips the loop, while a result with 4 clears groupsExpanded and expands
     * all four.
     */
    private void expandAllGroups() {
        if (wifiListView == null) {
            return;
        }
        if (expandedGroupCount != adapter.getGroupCount()) {
            groupsExpanded = false;
        }
        if (!groupsExpanded) {
            ExpandableListView expandableListView = (ExpandableListView)
                    wifiListView.getRefreshableView();
            int groupCount = expandableListView.getExpandableListAdapter()
                    .getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                expandableListView.expandGroup(i);
            }
            groupsExpanded = true;
            expandedGroupCount = adapter.getGroupCount();
        }
    }

    /**
     * New data goes in first, then groups are expanded, then the list is notified. The drawer is
     * re-evaluated only when emptiness changes, and the stored connected value is kept. On the
     * first result after creation or after a DISCONNECTED state, a full refreshConnectionState is
     * posted 200 ms later if the handler exists.
     */
    public void updateAccessPoints(List<AccessPoint> accessPoints) {
        if (adapter != null) {
            adapter.setAccessPoints(accessPoints);
            expandAllGroups();
            adapter.notifyDataSetChanged();
            boolean emptyState = adapter.isEmpty();
            if (emptyState != this.emptyState) {
                updateDrawerState(connected, emptyState);
            }
            if (firstScan) {
                firstScan = false;
                if (handler != null) {
                    handler.postDelayed(new UpdateStateRunnable(this),
                            200L);
                }
            }
        }
    }

    /**
     * Null before the adapter exists or when it recommends none; callers treat non-null as
     * connectible.
     */
    public AccessPoint getBestConnectibleAP() {
        return adapter != null ? adapter.getRecommendedAccessPoint() : null;
    }

    /**
     * Returns the adapter's selected access point, not its recommended one.
     */
    public AccessPoint getNotifBestConnectibleAP() {
        return adapter != null ? adapter.getSelectedAccessPoint() : null;
    }

    void onCreate() {

    }

    /**
     * Ends the list's pull-to-refresh state; does nothing before inflation.
     */
    void stopRefresh() {
        if (wifiListView != null) {
            wifiListView.onRefreshComplete();
        }
    }

    /**
     * Forces the empty state on and keeps the stored connected value; hideEmptyState forces it off
     * in the same way.
     */
    void showEmptyState() {
        updateDrawerState(connected, true);
    }

    void hideEmptyState() {
        updateDrawerState(connected, false);
    }

    /**
     * Pushes one signal level to both the panel and the info view; ContainerHandler calls this
     * only for connected access points.
     */
    void updateSignal(AccessPoint accessPoint) {
        int rssi = accessPoint.getSignalLevel();
        if (connectionPanel != null) {
            connectionPanel.setSignalLevel(rssi);
        }
        if (infoView != null) {
            infoView.setSignalLevel(rssi);
        }
    }

    /**
     * Delegates to the sticker manager's refreshCurrent; applyWifiState calls it on CONNECTED.
     */
    private void clearTrafficStats() {
        WifiStickerManager.getInstance().refreshCurrent();
    }

    public void onWifiStateChanged(WifiState wifiState) {
        applyWifiState(wifiState, false);
    }

    /**
     * Returns early until both the panel and the info view are inflated. Each state maps to an
     * infoView.setWifiState code of 0, 8 or 1, or, for CONNECTED, to a security and sticker
     * refresh. Only CONNECTED passes true to updateDrawerState, so every other state, CONNECTING
     * included, puts the drawer in its disconnected layout.
     */
    public void applyWifiState(WifiState wifiState, boolean emptyState) {
        if (connectionPanel == null || infoView == null) {
            return;
        }
        boolean connected = false;
        switch (wifiState) {
            case INIT:
            case WLAN_ENABLING:
            case WLAN_DISABLED:
            case WLAN_FAILED:
            case WLAN_UNKNOW:
                infoView.setWifiState(0);
                break;
            case WLAN_ENABLED:
            case DISCONNECTED:
            case IDLE:
            case CONNECTION_FAILED:
            case NO_ACCESS_POINTS:
                // Re-arming firstScan makes the next scan result schedule a delayed
                // refreshConnectionState.
                if (wifiState == WifiState.DISCONNECTED) {
                    firstScan = true;
                }
                infoView.setWifiState(8);
                break;
            case CONNECTING:
                infoView.setWifiState(1);
                break;
            case CONNECTED:
                infoView.refreshSecurityState();
                connected = true;
                clearTrafficStats();
                break;
        }
        // The current empty state is kept; the passed flag is not used.
        updateDrawerState(connected, this.emptyState);
    }

    /**
     * Registers the panel's receiver, the info view's receiver and this container's local
     * receiver. onHide leaves them in place, and onDestroy unregisters the panel's receiver and
     * the local one.
     */
    public void onShow() {
        if (connectionPanel != null) {
            connectionPanel.registerReceiver();
        }
        if (infoView != null) {
            infoView.registerReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentKeys.ACTION_SHOW_WIFI_INFO);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Adds the panel's security listener, starts info monitoring, then creates the handler if
     * needed and registers it with WifiController. A scan is requested until updateAccessPoints
     * has expanded the groups, and the connection state is then refreshed immediately.
     */
    public void onResume() {
        if (connectionPanel != null) {
            connectionPanel.addSecurityListener();
        }
        if (infoView != null) {
            infoView.startMonitoring();
        }
        if (handler == null) {
            handler = new ContainerHandler(this);
        }
        WifiController.getInstance().registerHandler(handler);
        if (!groupsExpanded) {
            WifiController.getInstance().scanAccessPoints(false);
        }
        refreshConnectionState();
    }

    /**
     * Counterpart of onResume: it unregisters the handler and stops the listeners, but keeps the
     * handler object, so the next onResume reuses it.
     */
    public void onHide() {
        if (handler != null) {
            WifiController.getInstance().unregisterHandler(handler);
        }
        if (connectionPanel != null) {
            connectionPanel.removeSecurityListener();
        }
        if (infoView != null) {
            infoView.stopMonitoring();
        }
    }

    /**
     * Maps the container's start to the panel's onShow and the info view's onResume; onStop maps
     * to onHide and onPause.
     */
    public void onStart() {
        if (connectionPanel != null) {
            connectionPanel.onShow();
        }
        if (infoView != null) {
            infoView.onResume();
        }
    }

    public void onStop() {
        if (connectionPanel != null) {
            connectionPanel.onHide();
        }
        if (infoView != null) {
            infoView.onPause();
        }
    }

    /**
     * Drops any pending posts, such as a delayed UpdateStateRunnable or ConnectRunnable, before
     * releasing the receivers and the info view.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (connectionPanel != null) {
            connectionPanel.unregisterReceiver();
        }
        if (infoView != null) {
            infoView.destroy();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Forwards activity results to the info view only.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (infoView != null) {
            infoView.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
