package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.pelvevik.coolwifi.ui.LocationSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Marking a Wi-Fi's place: the screen asks the server for places near the network (location),
 * the user types a name and submits, the mark goes to the server (mark) and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void typedPlaceIsMarked() throws Throwable {
        Screens.login();
        here(31.2304, 121.4737);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("key_ap_ssid", "CafeNet").putExtra("key_ap_bssid", "00:11:22:33:44:55")
                .putExtra("key_ap_security", 2);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        LocationSearchView search = activity.findViewById(R.id.location_search_view);
        Screens.waitUntil("places loaded", () -> activity.findViewById(R.id.loading_view).getVisibility() != 0);
        EditText input = search.getInputView();
        input.setText("Corner Cafe");
        Screens.clickText(activity.getWindow().getDecorView(), "Submit");
        Screens.waitUntil("marked and closed", activity::isFinishing);
    }

    /** The device's last known position, which the location stand-in reports. */
    static void here(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
