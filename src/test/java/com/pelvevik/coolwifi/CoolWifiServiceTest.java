/*
 * Starts CoolWifiService directly with ACTION_START_SERVICE and feeds it Wi-Fi state the way the
 * system would. setNetwork updates ConnectivityManager, broadcasts NETWORK_STATE_CHANGED_ACTION
 * and advances the main looper two seconds. The test checks the notification, the rate broadcast
 * and the security check result. It then disconnects and finally sends ACTION_DISCONNECT with the
 * saved network's id.
 */
package com.pelvevik.coolwifi;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.securitycheck.CheckResult;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.wifi.WifiController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CoolWifiService as MainActivity starts it: the system's Wi-Fi broadcasts bring up the connected
 * notification, the speed for the home tab and the security check; a disconnect takes the notification down, and the
 * notification's disconnect action disconnects the network.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolWifiServiceTest {
    private Application app;
    private WifiManager wifiManager;

    @Before
    public void setUp() throws Exception {
        // StandIns.api() runs first, as it does in AppStart, so the server the app calls exists
        // before the service starts.
        StandIns.api();
        app = RuntimeEnvironment.getApplication();
        wifiManager = WifiController.getInstance().getWifiManager();
        wifiManager.setWifiEnabled(true);
    }

    @Test
    public void connectionShowsNotificationAndDisconnectCancelsIt() throws Exception {
        // The saved network and the connection info are set before the service starts, so the
        // connect broadcast finds Cafe as the current connection with a matching network id.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Cafe\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int networkId = wifiManager.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID("00:11:22:33:44:02");
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifiManager).setConnectionInfo(info);

        final List<String> rates = new ArrayList<>();
        // The receiver is registered before the service is built so the first rate broadcast is
        // not missed. Each broadcast adds its key_rate_info text to rates.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rates.add(intent.getStringExtra("key_rate_info"));
            }
        }, new IntentFilter(IntentKeys.ACTION_WIFI_RATE_UPDATED));
        ServiceController<CoolWifiService> controller = Robolectric.buildService(CoolWifiService.class,
                new Intent(CoolWifiService.ACTION_START_SERVICE)).create().startCommand(0, 1);
        setNetwork(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is looked up both while connected and after the disconnect.
        Notification connected = shadowOf(nm).getNotification(1);
        assertNotNull("connected notification", connected);
        // The custom content view is inflated from its RemoteViews so the title text can be read.
        View view = connected.contentView.apply(app, new FrameLayout(app));
        String title = ((TextView) view.findViewById(R.id.notification_title)).getText().toString();
        assertTrue(title, title.contains("Cafe"));
        assertTrue(controller.get().connected);
        assertTrue("the speed goes to the home tab", !rates.isEmpty() && rates.get(0).length() > 0);
        // The security check runs a second later, against the stand-in server
        SecurityCheckManager checks = SecurityCheckManager.getInstance();
        // Polls up to 100 times, each time advancing the looper 200 ms and sleeping 100 ms, until
        // a result exists for the connected BSSID.
        for (int i = 0; i < 100 && checks.getCheckResult("00:11:22:33:44:02", 2) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        CheckResult result = checks.getCheckResult("00:11:22:33:44:02", 2);
        assertNotNull("security check finished", result);
        assertEquals(SecurityCheckManager.RESULT_PASS, result.status);

        // Connection info is cleared before the disconnect broadcast so nothing reading
        // WifiManager still sees Cafe.
        shadowOf(wifiManager).setConnectionInfo(null);
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertNull(shadowOf(nm).getNotification(1));

        // The notification's disconnect action
        controller.withIntent(new Intent(CoolWifiService.ACTION_DISCONNECT)
                .putExtra("key_ap_network_id", networkId)).startCommand(0, 2);
        // The second start command uses start id 2. The check is that the saved network is no
        // longer enabled, and destroy then ends the service.
        assertTrue(!shadowOf(wifiManager).isNetworkEnabled(networkId));
        controller.destroy();
    }

    /**
     * Puts the same NetworkInfo in ConnectivityManager and in the broadcast, so code that queries
     * either one sees the same state. It then idles the looper for 2 s so delayed work posted by
     * receivers runs.
     */
    private void setNetwork(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI,
                0, true, state);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }
}
