package com.pelvevik.coolwifi.barcode;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelvevik.coolwifi.AppStart;
import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.home.DeviceWifiManager;
import com.pelvevik.coolwifi.ui.ProgressButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A scanned Wi-Fi QR code opens the result screen with the network's fields and a connect button
 * that saves the network with its key and asks the system to join it. Tapped while the device is on
 * "Cafe", the screen waits for the scanned network and, once it is joined, returns to the main screen;
 * an attempt that ends back on "Cafe" restores the button, and a second tap tries again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceWifiManager.class)
public class WifiResultTest {

    @Test
    public void connectJoinsTheScannedNetwork() throws Exception {
        Robolectric.buildService(CoolWifiService.class).create();
        AppStart.device(RuntimeEnvironment.getApplication());
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        BarcodeScanActivityTest.pick(scan, "WIFI:S:HomeNet;T:WPA;P:secret123;;");
        Screens.waitUntil("result screen started", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent shown = shadowOf(scan).getNextStartedActivity();
        BarcodeResultActivity result = Robolectric.buildActivity(BarcodeResultActivity.class, shown).setup().get();
        assertNotNull(Screens.findText(result.getWindow().getDecorView(), "HomeNet"));

        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        int cafeId = wifi.getConnectionInfo().getNetworkId();
        result.findViewById(R.id.target).performClick();
        Screens.waitUntil("network saved", () -> saved(wifi) != null);
        WifiConfiguration saved = saved(wifi);
        assertEquals("\"secret123\"", saved.preSharedKey);
        Screens.waitUntil("network joined", () -> shadowOf(wifi).getLastEnabledNetwork() != null);
        assertEquals(saved.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // The attempt fails: the device falls back to "Cafe", the button leaves loading, and a
        // second tap asks the system to join the scanned network again.
        WifiInfo cafe = ShadowWifiInfo.newInstance();
        shadowOf(cafe).setSSID("Cafe");
        shadowOf(cafe).setNetworkId(cafeId);
        shadowOf(wifi).setConnectionInfo(cafe);
        NetworkInfo stayed = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        result.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, stayed));
        ProgressButton connect = (ProgressButton) result.findViewById(R.id.target);
        Screens.waitUntil("button restored", () -> !connect.isLoading());
        connect.performClick();
        Screens.waitUntil("network joined again",
                () -> shadowOf(wifi).getLastEnabledNetwork().first != saved.networkId);

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setNetworkId(saved.networkId);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        result.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        Screens.waitUntil("back to the main screen", result::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    private static WifiConfiguration saved(WifiManager wifi) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if ("\"HomeNet\"".equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }
}
