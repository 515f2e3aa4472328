package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart connect from the card of a device that is not connected: the best saved network in range
 * is offered in the connect dialog, and connecting joins it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class SmartConnectTest {

    @Test
    public void smartConnectJoinsTheBestSavedNetwork() throws Exception {
        HomeRig rig = new HomeRig().ap("Home", "00:11:22:33:44:55", "x", -40)
                .ap("Library", "00:11:22:33:44:03", "x", -45);
        int id = rig.save("Home", "secret123");
        rig.start();
        rig.activity.findViewById(R.id.wifi_intro).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Home", ((TextView) dialog.findViewById(R.id.ssid)).getText().toString());
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals(id, (int) shadowOf(rig.wifi).getLastEnabledNetwork().first);
    }
}
