package com.pelvevik.coolwifi;

import android.content.Intent;
import android.widget.EditText;

import com.pelvevik.coolwifi.wifiinfo.LocationSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Marking a Wi-Fi's place: the screen asks the server for places near the network (location),
 * the user types a name and submits, the mark goes to the server (mark) and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void typedPlaceIsMarked() throws Throwable {
        Screens.login();
        Screens.here(31.2304, 121.4737);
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
}
