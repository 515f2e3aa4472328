package com.pelvevik.coolwifi.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.state.WifiStateManager;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device for the home-tab tests: Robolectric's WifiManager with scan results and a connection,
 * the app's service receiving the Wi-Fi broadcasts, and MainActivity opened on its home tab.
 */
final class HomeRig {

    final Context app = RuntimeEnvironment.getApplication();
    final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    final List<ScanResult> scan = new ArrayList<>();
    MainActivity activity;
    MainFragment home;

    HomeRig() throws Exception {
        StandIns.api();
        reset();
        wifi.setWifiEnabled(true);
        // The app's service, also for the screens that bind it.
        CoolWifiService service = Robolectric.buildService(CoolWifiService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, CoolWifiService.class), service.onBind(null));
    }

    /**
     * WifiController, WifiStateManager, WifiStickerManager and LocationManager are process-wide singletons: each test points them at
     * its own Application and forgets the previous test's screens.
     */
    private void reset() throws Exception {
        WifiController controller = WifiController.getInstance();
        set(controller, "context", app);
        set(controller, "wifiManager", wifi);
        set(controller, "connectivityManager", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        set(controller, "scanScheduler", new WifiController.ScanScheduler(wifi));
        for (String name : new String[] {"connectionInfo", "detailedState", "connectedAp", "pendingAp"}) {
            set(controller, name, null);
        }
        for (String name : new String[] {"stateKnown", "resultsRequested", "connectPending"}) {
            set(controller, name, false);
        }
        for (String name : new String[] {"handlers", "listeners", "accessPoints"}) {
            ((java.util.Collection<?>) get(controller, name)).clear();
        }
        set(null, WifiStateManager.class, "instance", null);
        WifiStickerManager stickers = WifiStickerManager.getInstance();
        stickers.clearPending();
        set(stickers, "querying", false);
        set(stickers, "lastQueryTime", 0L);
        ((java.util.Map<?, ?>) get(stickers, "loadedKeys")).clear();
        ((android.support.v4.util.LruCache<?, ?>) get(stickers, "memCache")).evictAll();
        // The device has a location fix, so the app's location waits end at once.
        LocationInfo here = new LocationInfo();
        here.latitude = 39.909;
        here.longitude = 116.398;
        here.time = System.currentTimeMillis();
        set(LocationManager.getInstance(), "lastLocation", here);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass(), name, value);
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A network in range; key is "" for an open one. The stand-in knows the key of Cafe 00:11:22:33:44:02. */
    HomeRig ap(String ssid, String bssid, String key, int rssi) {
        scan.add(ShadowScanResult.newInstance(ssid, bssid,
                key.isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]", rssi, 2412));
        return this;
    }

    /** The device on Home, a WPA network saved (and enabled) with its key, and the home tab open. */
    static HomeRig onHome() throws Exception {
        HomeRig rig = new HomeRig().ap("Home", "00:11:22:33:44:55", "x", -50);
        int id = rig.save("Home", "secret123");
        rig.wifi.enableNetwork(id, false);
        rig.connect("Home", "00:11:22:33:44:55", id);
        return rig.start();
    }

    int save(String ssid, String key) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(key.isEmpty() ? WifiConfiguration.KeyMgmt.NONE
                : WifiConfiguration.KeyMgmt.WPA_PSK);
        config.preSharedKey = key.isEmpty() ? null : "\"" + key + "\"";
        return wifi.addNetwork(config);
    }

    /** The device joins the saved network: connection info, connectivity and the broadcast. */
    void connect(String ssid, String bssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setRssi(-45);
        report(info, NetworkInfo.State.CONNECTED);
    }

    /** The device leaves the network it joined. */
    void disconnect() {
        report(ShadowWifiInfo.newInstance(), NetworkInfo.State.DISCONNECTED);
    }

    private void report(WifiInfo info, NetworkInfo.State state) {
        shadowOf(wifi).setConnectionInfo(info);
        boolean connected = state == NetworkInfo.State.CONNECTED;
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    /** Opens MainActivity on the home tab and lets the system report Wi-Fi on and the scan. */
    HomeRig start() throws Exception {
        shadowOf(wifi).setScanResults(scan);
        activity = Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app)).setup().get();
        home = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, wifi.getWifiState()));
        scanned();
        return this;
    }

    void scanned() throws Exception {
        shadowOf(wifi).setScanResults(scan);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(1500);
    }

    /** Runs the main looper for ms of clock time, giving the app's background jobs real time too. */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Keeps key as ap's note, as a join with a typed key does; the note is written on the database
     * executor, so this returns once it can be read back.
     */
    static void keepKey(AccessPoint ap, String key) throws Exception {
        Sticker note = new Sticker(ap);
        note.setPassword(key);
        WifiStickerManager.getInstance().saveInfoAndSummary(note);
        for (int i = 0; i < 50 && WifiStickerManager.getInstance().getByUid(note.getApuid()) == null; i++) {
            idle(100);
        }
    }

    /** The screen that the app asked the system to open last. */
    String started() {
        Intent intent = startedIntent();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    Intent startedIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the control that shows label in the latest dialog. */
    static void clickText(String label) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError(label + " not clickable");
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    ExpandableListView list() {
        return (ExpandableListView) home.wifiContent.wifiListView.getRefreshableView();
    }

    /** The listed SSIDs, group by group, as the user reads them. */
    List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int g = 0; g < home.wifiContent.adapter.getGroupCount(); g++) {
            for (int c = 0; c < home.wifiContent.adapter.getChildrenCount(g); c++) {
                AccessPoint ap = home.wifiContent.adapter.getChildAccessPoint(g, c);
                names.add(home.wifiContent.adapter.getGroupName(g) + ":" + (ap == null ? "-" : ap.getSsid()));
            }
        }
        return names;
    }

    /** Taps the row of ssid in the list. */
    void tap(String ssid) {
        row(ssid, false);
    }

    /** Presses the row of ssid in the list long: its AccessPointMenu opens. */
    void press(String ssid) {
        row(ssid, true);
    }

    /** Picks the row of the latest dialog's list that reads label. */
    static void pick(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (reads(row, label)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(label + " not in the dialog");
    }

    static boolean reads(View view, String text) {
        return find(view, text) != null;
    }

    private void row(String ssid, boolean longPress) {
        ExpandableListView list = list();
        for (int g = 0; g < home.wifiContent.adapter.getGroupCount(); g++) {
            for (int c = 0; c < home.wifiContent.adapter.getChildrenCount(g); c++) {
                AccessPoint ap = home.wifiContent.adapter.getChildAccessPoint(g, c);
                if (ap != null && ssid.equals(ap.getSsid())) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    View view = home.wifiContent.adapter.getChildView(g, c, false, null, list);
                    if (longPress) {
                        list.getOnItemLongClickListener().onItemLongClick(list, view, flat, 0);
                    } else {
                        list.performItemClick(view, flat, 0);
                    }
                    return;
                }
            }
        }
        throw new AssertionError(ssid + " not listed: " + listed());
    }
}
