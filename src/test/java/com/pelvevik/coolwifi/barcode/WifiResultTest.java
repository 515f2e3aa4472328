package com.pelvevik.coolwifi.barcode;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.home.DeviceWifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A scanned Wi-Fi QR code opens the result screen with the network's fields and a connect button
 * that saves the network with its key and asks the system to join it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceWifiManager.class)
public class WifiResultTest {

    @Test
    public void connectJoinsTheScannedNetwork() throws Exception {
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        BarcodeScanActivityTest.pick(scan, "WIFI:S:HomeNet;T:WPA;P:secret123;;");
        Screens.waitUntil("result screen started", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent shown = shadowOf(scan).getNextStartedActivity();
        BarcodeResultActivity result = Robolectric.buildActivity(BarcodeResultActivity.class, shown).setup().get();
        assertNotNull(Screens.findText(result.getWindow().getDecorView(), "HomeNet"));

        result.findViewById(R.id.target).performClick();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Screens.waitUntil("network saved", () -> saved(wifi) != null);
        WifiConfiguration saved = saved(wifi);
        assertEquals("\"secret123\"", saved.preSharedKey);
        Screens.waitUntil("network joined", () -> shadowOf(wifi).getLastEnabledNetwork() != null);
        assertEquals(saved.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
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
