/*
 * Each test builds a HomeRig of scanned networks, starts the home screen and taps a network to
 * open WifiConfigDialog. It then checks rig.wifi, the wifi manager shadowed by DeviceWifiManager,
 * for the saved configuration, and checks that the network was the last one enabled. HomeRig.idle
 * gives the app's posted work time between steps. The wrong-key test changes the saved
 * configuration's status by hand and reports scans and a connect through the rig, as a device
 * would. The unlock test removes the push handler for keys and idles past the wait. The operator
 * test joins "CMCC-WEB" before starting. It then runs the logout command through CoolWifiService
 * by hand, because Robolectric only records started services, and checks that the picked network's
 * dialog comes back.
 */
package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.push.PushActions;
import com.pelvevik.coolwifi.push.PushManager;
import com.pelvevik.coolwifi.wifi.cmcc.OperatorLogoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a network in the home list opens WifiConfigDialog; its connect button saves the network
 * with the typed password and asks the system to join it, also after a wrong one; an unlock whose
 * key never comes ends in an error. While on an operator network, the operator switch logs out
 * first and then opens the picked network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class ConnectTest {

    @Test
    public void openNetworkConnectsFromTheDialog() throws Exception {
        // The empty third argument makes "FreeNet" an open network, so no password is typed.
        HomeRig rig = new HomeRig().ap("FreeNet", "02:00:00:00:00:0a", "", -40).start();
        rig.tap("FreeNet");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button).performClick();
        HomeRig.idle(300);
        // WifiConfiguration keeps SSIDs inside double quotes, so the lookup uses the quoted name.
        WifiConfiguration saved = find(rig, "\"FreeNet\"");
        // getLastEnabledNetwork gives a pair whose first value is the network id; matching it
        // shows the system was asked to join this configuration.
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
        // The key is stored quoted, in the way WifiConfiguration expects for a text passphrase.
        assertEquals("\"bookworm1\"", saved.preSharedKey);
        assertEquals(saved.networkId, (int) shadowOf(rig.wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void aRightKeyAfterAWrongOneJoins() throws Exception {
        HomeRig rig = new HomeRig().ap("Library", "00:11:22:33:44:03", "x", -40).start();
        rig.tap("Library");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.password).findViewById(R.id.et_input);
        input.setText("wrongkey1");
        dialog.findViewById(R.id.positive_button).performClick();
        HomeRig.idle(300);
        // The device can't join with it: the system disables the network.
        find(rig, "\"Library\"").status = WifiConfiguration.Status.DISABLED;
        // The disabled status is set before rig.scanned, so the second attempt starts from a
        // network the system refused.
        rig.scanned();

        input.setText("bookworm1");
        dialog.findViewById(R.id.positive_button).performClick();
        rig.scanned();
        WifiConfiguration saved = find(rig, "\"Library\"");
        // Reporting a connection on the saved id is what lets the dialog close.
        rig.connect("Library", "00:11:22:33:44:03", saved.networkId);
        HomeRig.idle(300);
        assertFalse(dialog.isShowing());
        // The same configuration now holds the second key, so the retry updated it instead of
        // keeping the wrong one.
        assertEquals("\"bookworm1\"", saved.preSharedKey);
    }

    @Test
    public void unlockWithoutAKeyFails() throws Exception {
        HomeRig rig = new HomeRig().ap("Cafe", "00:11:22:33:44:02", "x", -50).start();
        // The push that would bring the key the server holds is lost.
        PushManager.getInstance().unregisterHandler(PushActions.ACTION_GET_KEY);
        Dialog dialog = KeyExchangeTest.tapUnlock(rig);
        // 16000 ms of idling lets the wait for the key run out.
        HomeRig.idle(16000);
        assertTrue(HomeRig.reads(dialog.getWindow().getDecorView(), rig.app.getString(R.string.wifi_error)));
        // After the failure, the dialog's button reads Connect again.
        assertEquals(rig.app.getString(R.string.wifi_connect),
                ((TextView) dialog.findViewById(R.id.positive_button).findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void operatorSwitchLogsOutThenJoinsThePickedNetwork() throws Exception {
        HomeRig rig = new HomeRig().ap("CMCC-WEB", "02:00:00:00:00:0b", "", -40)
                .ap("FreeNet", "02:00:00:00:00:0a", "", -40);
        // rig.save returns the new network id, so "CMCC-WEB" counts as joined before the home
        // screen starts.
        rig.connect("CMCC-WEB", "02:00:00:00:00:0b", rig.save("CMCC-WEB", ""));
        rig.start();
        rig.tap("FreeNet");
        // The continue prompt appears because the current network is an operator network.
        HomeRig.clickText(rig.app.getString(R.string.continue_text));
        OperatorLogoutActivity logout = Robolectric.buildActivity(OperatorLogoutActivity.class,
                rig.startedIntent()).setup().get();
        // Other services can be started first, so entries are taken from the queue until the
        // logout action turns up.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!CoolWifiService.ACTION_OPERATOR_LOGOUT.equals(service.getAction()));
        // The recorded intent is delivered to a real CoolWifiService, which runs the logout.
        Robolectric.buildService(CoolWifiService.class, service).create().startCommand(0, 1);
        HomeRig.idle(300);
        // Once logout completes, OperatorLogoutActivity closes itself.
        assertTrue(logout.isFinishing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shown after logout is for the network tapped earlier, not the operator
        // network.
        assertEquals("FreeNet", ((TextView) dialog.findViewById(R.id.ssid)).getText().toString());
        dialog.findViewById(R.id.positive_button).performClick();
        HomeRig.idle(300);
        WifiConfiguration saved = find(rig, "\"FreeNet\"");
        assertEquals(saved.networkId, (int) shadowOf(rig.wifi).getLastEnabledNetwork().first);
    }

    /**
     * Throws AssertionError with the SSID when it is not saved, so a missing configuration fails
     * the calling test by name.
     */
    static WifiConfiguration find(HomeRig rig, String quotedSsid) {
        for (WifiConfiguration config : rig.wifi.getConfiguredNetworks()) {
            if (quotedSsid.equals(config.SSID)) {
                return config;
            }
        }
        throw new AssertionError(quotedSsid + " not saved");
    }
}
