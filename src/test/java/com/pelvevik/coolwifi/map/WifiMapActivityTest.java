package com.pelvevik.coolwifi.map;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.task.WifiMarkTask;
import com.pelvevik.coolwifi.wifi.AccessPointUid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hotspot map follows the device's position, loads the nearby open hotspots (nearby) as markers,
 * and a tap on a marker opens its info window.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiMapActivityTest {

    @Test
    public void nearbyHotspotShowsAsTappableMarker() throws Throwable {
        Screens.login();
        Screens.here(31.2304, 121.4737);
        Sticker mark = new Sticker();
        mark.setSsid("OpenCafe");
        mark.setBssid("00:11:22:33:44:66");
        mark.setSecurity(0);
        mark.setApuid(AccessPointUid.computeUid("00:11:22:33:44:66", "OpenCafe", 0));
        mark.setTag("Corner Cafe");
        mark.setLatitude(31.2304);
        mark.setLongitude(121.4737);
        mark.setAccount(AccountManager.getInstance().getAccount());
        int credit = UserCredits.getCredit();
        CoolWifi.addJob(new WifiMarkTask(mark));
        Screens.waitUntil("hotspot marked", () -> UserCredits.getCredit() > credit);

        WifiMapActivity activity = Robolectric.buildActivity(WifiMapActivity.class).setup().get();
        View map = activity.findViewById(R.id.wifi_mapview);
        assertNull(activity.mInfoWindow);
        Screens.waitUntil("marker tapped", () -> {
            tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
            return activity.mInfoWindow != null;
        });
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
