package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.wifi.cmcc.OperatorLogoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a network in the home list opens WifiConfigDialog; its connect button saves the network
 * with the typed password and asks the system to join it. While on an operator network, the
 * operator switch logs out first and then opens the picked network.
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

    @Test
    public void operatorSwitchLogsOutThenJoinsThePickedNetwork() throws Exception {
        HomeRig rig = new HomeRig().ap("CMCC-WEB", "02:00:00:00:00:0b", "", -40)
                .ap("FreeNet", "02:00:00:00:00:0a", "", -40);
        rig.connect("CMCC-WEB", "02:00:00:00:00:0b", rig.save("CMCC-WEB", ""));
        rig.start();
        rig.tap("FreeNet");
        HomeRig.clickText(rig.app.getString(R.string.continue_text));
        OperatorLogoutActivity logout = Robolectric.buildActivity(OperatorLogoutActivity.class,
                rig.startedIntent()).setup().get();
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!CoolWifiService.ACTION_OPERATOR_LOGOUT.equals(service.getAction()));
        Robolectric.buildService(CoolWifiService.class, service).create().startCommand(0, 1);
        HomeRig.idle(300);
        assertTrue(logout.isFinishing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("FreeNet", ((TextView) dialog.findViewById(R.id.ssid)).getText().toString());
        dialog.findViewById(R.id.positive_button).performClick();
        HomeRig.idle(300);
        WifiConfiguration saved = find(rig, "\"FreeNet\"");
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
