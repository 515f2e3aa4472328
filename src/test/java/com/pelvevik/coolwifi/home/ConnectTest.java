package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.net.wifi.WifiConfiguration;
import android.widget.EditText;

import com.pelvevik.coolwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a network in the home list opens WifiConfigDialog; its connect button saves the network
 * with the typed password and asks the system to join it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class ConnectTest {

    @Test
    public void openNetworkConnectsFromTheDialog() throws Exception {
        HomeRig rig = new HomeRig().ap("FreeNet", "02:00:00:00:00:0a", "", -40).start();
        rig.tap("FreeNet");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button).performClick();
        HomeRig.idle(300);
        WifiConfiguration saved = find(rig, "\"FreeNet\"");
        assertEquals(saved.networkId, (int) shadowOf(rig.wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void passwordNetworkSavesTheTypedKey() throws Exception {
        HomeRig rig = new HomeRig().ap("Library", "00:11:22:33:44:03", "x", -40).start();
        rig.tap("Library");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password).findViewById(R.id.et_input)).setText("bookworm1");
        dialog.findViewById(R.id.positive_button).performClick();
        HomeRig.idle(300);
        WifiConfiguration saved = find(rig, "\"Library\"");
        assertEquals("\"bookworm1\"", saved.preSharedKey);
        assertEquals(saved.networkId, (int) shadowOf(rig.wifi).getLastEnabledNetwork().first);
    }

    static WifiConfiguration find(HomeRig rig, String quotedSsid) {
        for (WifiConfiguration config : rig.wifi.getConfiguredNetworks()) {
            if (quotedSsid.equals(config.SSID)) {
                return config;
            }
        }
        throw new AssertionError(quotedSsid + " not saved");
    }
}
