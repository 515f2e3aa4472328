/*
 * Robolectric tests of the home Wi-Fi list and of the add-network form, with DeviceWifiManager
 * standing behind WifiManager. Each test builds its own HomeRig. ap(...) seeds scan results before
 * start() opens the home screen, and the test later reads back list rows, started activities and
 * saved configurations. The add-network tests build AddWifiActivity directly and drive its pickers
 * through pick, which clicks a picker and then chooses a label with HomeRig.pick. Saved networks
 * are then found by their quoted SSID through ConnectTest.find.
 */
package com.pelvevik.coolwifi.home;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.ui.WifiListEmptyView;
import com.pelvevik.coolwifi.ui.WifiListFooterView;
import com.pelvevik.coolwifi.wifi.AddWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home tab's Wi-Fi list: the switch turns Wi-Fi on, the scan fills the list (networks whose
 * password is shared on the server come first), a pull scans again, and the empty view and footer
 * open the map and the add-network screen, which saves a WPA network with its key and an 802.1x EAP
 * network with the method and phase 2 picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class WifiListTest {

    @Test
    public void switchTurnsWifiOn() throws Exception {
        HomeRig rig = new HomeRig();
        // Wi-Fi is turned off before start() so the screen opens in the off state, where the
        // switch button is shown; clicking it must then make isWifiEnabled true.
        rig.wifi.setWifiEnabled(false);
        rig.start();
        View button = rig.activity.findViewById(R.id.switch_button);
        assertTrue(button.isShown());
        button.performClick();
        assertTrue(rig.wifi.isWifiEnabled());
    }

    @Test
    public void scanFillsTheListAndPullScansAgain() throws Exception {
        HomeRig rig = new HomeRig().ap("Library", "00:11:22:33:44:03", "x", -60)
                .ap("Cafe", "00:11:22:33:44:02", "x", -50).ap("FreeNet", "02:00:00:00:00:0a", "", -70).start();
        // Rows read as "section:SSID". Cafe sits alone in the Unlockable section ahead of More.
        // Within More, Library at -60 dBm comes before FreeNet at -70 dBm, and the assertion pins
        // that order.
        assertEquals(Arrays.asList("Unlockable:Cafe", "More:Library", "More:FreeNet"), rig.listed());
        // Nobody reported these networks, so no row reads "Blocked".
        assertNull(Screens.findText(rig.list(), rig.app.getString(R.string.wifi_block)));
        // Scrolling to the last row and letting the rig idle brings the footer into the list, so
        // its add-network text can be found and touched.
        rig.list().setSelection(rig.list().getCount() - 1);
        HomeRig.idle(100);
        Screens.touch(Screens.findText(rig.list(), rig.app.getString(R.string.add_wifi)));
        assertEquals(".wifi.AddWifiActivity", rig.started());

        // Attic is an open [ESS] network on 2412 MHz, added after the first listing. Its
        // appearance in the list therefore shows that the pull refresh started a new scan, which
        // rig.scanned() completes.
        rig.scan.add(ShadowScanResult.newInstance("Attic", "02:00:00:00:00:0b", "[ESS]", -40, 2412));
        rig.home.wifiContent.wifiListView.doPullRefreshing(false, 0);
        rig.scanned();
        // The listing is the failure message, so a miss shows what the list held instead.
        assertTrue(rig.listed().toString(), rig.listed().contains("More:Attic"));
    }

    @Test
    public void emptyListOpensTheMapAndTheFooterAddsANetwork() throws Exception {
        // With no ap() calls the scan is empty, so the list shows its WifiListEmptyView instead of
        // rows.
        HomeRig rig = new HomeRig().start();
        WifiListEmptyView empty = (WifiListEmptyView) rig.home.wifiContent.wifiListView.getEmptyView();
        assertTrue(empty.isShown());
        empty.findViewById(R.id.recommend_text).performClick();
        assertEquals(".map.WifiMapActivity", rig.started());

        // The add-network footer is looked up inside the empty view, so it is reachable even when
        // no network is listed.
        WifiListFooterView footer = (WifiListFooterView) empty.findViewById(R.id.wlfv_add);
        Screens.touch(footer);
        // The captured intent is reused to build AddWifiActivity, so the form opens exactly as the
        // footer launched it.
        Intent add = rig.startedIntent();
        assertEquals(AddWifiActivity.class.getName(), add.getComponent().getClassName());

        // The form starts on WPA: the network is saved with its key.
        Activity screen = Robolectric.buildActivity(AddWifiActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.ssid).findViewById(R.id.et_input)).setText("Attic");
        ((EditText) screen.findViewById(R.id.password).findViewById(R.id.et_input)).setText("secret123");
        UiSteps.click(screen.getWindow().getDecorView(), rig.app.getString(R.string.save));
        // Android stores an ASCII key and an SSID wrapped in double quotes, so both the lookup and
        // the expected key carry the quotes.
        assertEquals("\"secret123\"", ConnectTest.find(rig, "\"Attic\"").preSharedKey);
    }

    @Test
    public void addsAnEapNetworkWithItsMethodAndPhase2() throws Exception {
        HomeRig rig = new HomeRig();
        Activity screen = Robolectric.buildActivity(AddWifiActivity.class).setup().get();
        // Security is switched to 802.1x EAP first, so that the method and phase 2 pickers used
        // next apply to an EAP network.
        pick(screen, R.id.security_pv, "802.1x EAP");
        pick(screen, R.id.method, "TTLS");
        pick(screen, R.id.phase2, "PAP");
        ((EditText) screen.findViewById(R.id.ssid).findViewById(R.id.et_input)).setText("Campus");
        ((EditText) screen.findViewById(R.id.identity).findViewById(R.id.et_input)).setText("alice");
        ((EditText) screen.findViewById(R.id.password).findViewById(R.id.et_input)).setText("secret123");
        UiSteps.click(screen.getWindow().getDecorView(), rig.app.getString(R.string.save));
        // The saved configuration's enterprise part must hold the picked TTLS method, the PAP
        // phase 2 and the typed identity.
        WifiEnterpriseConfig saved = ConnectTest.find(rig, "\"Campus\"").enterpriseConfig;
        assertEquals(WifiEnterpriseConfig.Eap.TTLS, saved.getEapMethod());
        assertEquals(WifiEnterpriseConfig.Phase2.PAP, saved.getPhase2Method());
        assertEquals("alice", saved.getIdentity());
    }

    @Test
    public void wpaWithoutKeyCannotBeSaved() throws Exception {
        new HomeRig();
        AddWifiActivity screen = Robolectric.buildActivity(AddWifiActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ssid).findViewById(R.id.et_input)).setText("Attic");
        // Going to None and back to WPA/WPA2 PSK, with an SSID but no password, checks that
        // returning to WPA applies the key requirement again, leaving save disabled.
        pick(screen, R.id.security_pv, "None");
        pick(screen, R.id.security_pv, "WPA/WPA2 PSK");
        assertFalse(screen.isSaveEnabled());
    }

    /**
     * Opens the picker with a click and then chooses the option whose text is label.
     */
    private static void pick(Activity screen, int picker, String label) {
        screen.findViewById(picker).performClick();
        HomeRig.pick(label);
    }
}
