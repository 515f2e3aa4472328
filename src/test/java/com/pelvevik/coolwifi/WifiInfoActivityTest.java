/*
 * Opens WifiInfoActivity with the access-point extras that createIntent puts in, then checks three
 * things. The title shows the summary rather than the SSID. The occupy status shows the anonymous
 * user name. The signal button's text is the RSSI as a percentage.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.coolwifi.ui.IconButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * WifiInfoActivity opened for an access point, with the extras createIntent puts, shows its
 * name, its summary and its signal level on the location tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiInfoActivityTest {

    @Test
    public void opensForAccessPointAndShowsItsNameSummaryAndSignal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiInfoActivity.class);
        intent.putExtra("key_ap_ssid", "CafeNet");
        intent.putExtra("key_ap_bssid", "00:11:22:33:44:55");
        intent.putExtra("key_ap_security", 2);
        intent.putExtra("key_ap_rssi", -70);
        intent.putExtra("key_ap_summary", "Corner cafe");
        // The looper is idled after setup so posted UI updates have run before anything is read.
        WifiInfoActivity activity = Robolectric.buildActivity(WifiInfoActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The given extras are enough for the activity to stay open.
        assertFalse(activity.isFinishing());
        assertEquals("Corner cafe",
                ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        // The expected text is built from the same string resources, so it holds in any locale.
        assertEquals(activity.getString(R.string.location_user_name,
                activity.getString(R.string.location_anonymous)),
                ((TextView) activity.findViewById(R.id.occupy_status)).getText().toString());
        IconButton signal = (IconButton) activity.findViewById(R.id.signal_view);
        TextView signalText = null;
        // Keeps the last TextView child of the IconButton, which is the one that holds the label.
        for (int i = 0; i < signal.getChildCount(); i++) {
            if (signal.getChildAt(i) instanceof TextView) {
                signalText = (TextView) signal.getChildAt(i);
            }
        }
        // The expected value comes from the framework's own scale: calculateSignalLevel(-70, 100)
        // gives a level in 0..99, and "%" is appended. String.valueOf turns a missing label into
        // "null", so the test fails as a mismatch and not as a NullPointerException.
        assertEquals(WifiManager.calculateSignalLevel(-70, 100) + "%", String.valueOf(signalText == null ? null : signalText.getText()));
    }
}
