package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.account.Flows;
import com.pelvevik.coolwifi.task.WifiMarkTask;
import com.pelvevik.coolwifi.wifiinfo.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My marks: a Wi-Fi the user marked is listed with its name and a readable time, as the server keeps it for the account. */
@RunWith(RobolectricTestRunner.class)
public class MyMarksActivityTest {

    @Test
    public void markedWifiIsListed() throws Exception {
        StandIns.api().addAccount("13900000007", 3, "abc123");
        assertTrue(Flows.login(new Intent(), "13900000007", "abc123").isFinishing());
        // The location is set on the shadow LocationManager before the job is queued, so a last
        // known fix exists when the mark runs.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Sticker mark = new Sticker();
        mark.setSsid("CafeNet");
        mark.setBssid("00:11:22:33:44:55");
        mark.setTag("Corner cafe");
        // The job runs on its own, so the screen opens at once and the listing is awaited with a
        // limit of 60.
        CoolWifi.addJob(new WifiMarkTask(mark));

        final MyMarksActivity screen = Robolectric.buildActivity(MyMarksActivity.class).setup().get();
        Flows.await("mark listed", 60, () -> Flows.withText(screen.getWindow().getDecorView(), "Corner cafe") != null);
        assertTrue(Flows.withText(screen.getWindow().getDecorView(), "CafeNet") != null);
        View row = (View) Flows.withText(screen.getWindow().getDecorView(), "Corner cafe").getParent();
        String time = ((TextView) row.findViewById(R.id.time)).getText().toString();
        // The time cell must read as a four-digit year followed by a two-digit month, day, hour
        // and minute, laid out as yyyy-MM-dd HH:mm.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }
}
