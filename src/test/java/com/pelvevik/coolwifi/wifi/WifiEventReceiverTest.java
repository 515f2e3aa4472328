/*
 * Turns Wi-Fi on and gives the shadow WifiManager a single WPA2 scan result. WifiStickerManager
 * then fetches that point's details, as the home tab would, and the test polls until they arrive
 * and the password is reported known. Next it sends SCAN_RESULTS_AVAILABLE_ACTION so the manifest
 * receiver runs on the main looper. It checks notification id 10 for a title containing "1" and
 * for a tap intent that opens MainActivity with key_smart_connect set.
 */
package com.pelvevik.coolwifi.wifi;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's WifiEventReceiver posts the unlock notification when a scan finds an access
 * point whose password the server knows; a tap opens MainActivity to connect to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiEventReceiverTest {

    @Test
    public void scanWithKnownPasswordPostsUnlockNotification() throws Exception {
        StandIns.api();
        Application app = RuntimeEnvironment.getApplication();
        // The scan results are set on WifiController's own WifiManager, since that is the instance
        // getAccessPoints reads.
        WifiManager wifiManager = WifiController.getInstance().getWifiManager();
        wifiManager.setWifiEnabled(true);
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        cafe.BSSID = "00:11:22:33:44:02";
        cafe.capabilities = "[WPA2-PSK-CCMP][ESS]";
        cafe.level = -50;
        cafe.frequency = 2412;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(cafe));

        // The server's access point details, as the home tab fetches them
        List<AccessPoint> aps = WifiController.getInstance().getAccessPoints();
        WifiStickerManager.getInstance().fetchMissingInfo(aps, true);
        // Waits about 10 s at most, idling the main looper on each pass, until the first point has
        // its info. With one scan result, index 0 is the Cafe point.
        for (int i = 0; i < 100 && aps.get(0).getInfo() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("password known", aps.get(0).hasPasswordInfo());

        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 10 is the id the receiver posts the unlock notification under.
        Notification unlock = shadowOf(nm).getNotification(10);
        assertNotNull("unlock notification", unlock);
        assertTrue(shadowOf(unlock).getContentTitle().toString().contains("1"));
        Intent tap = shadowOf(unlock.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("key_smart_connect", false));
    }
}
