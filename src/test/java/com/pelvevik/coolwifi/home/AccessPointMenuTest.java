/*
 * Each test builds a HomeRig with one listed network, starts the home screen and long-presses the
 * network to open AccessPointMenu. HomeRig.pick then chooses an entry by its string resource
 * label. DeviceWifiManager is installed as a shadow through @Config, so saved networks live in
 * rig.wifi. In the second test, the signal screen is built from the started intent, and the
 * comment is polled for by reopening the menu until the uncomment entry appears.
 */
package com.pelvevik.coolwifi.home;

import android.app.Activity;
import android.content.Intent;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.wifi.signal.SignalDetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A long press on a listed network opens AccessPointMenu: delete the saved password, open the
 * signal detection screen, comment on the network and take the comment back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class AccessPointMenuTest {

    @Test
    public void deletePasswordForgetsTheSavedNetwork() throws Exception {
        // Throughout these tests, "x" as the third argument marks a network that takes a password,
        // and "" marks an open one.
        HomeRig rig = new HomeRig().ap("Home", "00:11:22:33:44:55", "x", -50);
        rig.save("Home", "secret123");
        rig.start();
        rig.press("Home");
        HomeRig.pick(rig.app.getString(R.string.wifi_menu_delete_password));
        // Deleting the password removes the whole saved configuration.
        assertTrue(rig.wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void signalDetectionCommentAndUncomment() throws Exception {
        HomeRig rig = new HomeRig().ap("Library", "00:11:22:33:44:03", "x", -50).start();
        rig.press("Library");
        HomeRig.pick(rig.app.getString(R.string.wifi_menu_signal_detection));
        Intent signal = rig.startedIntent();
        assertEquals(SignalDetectionActivity.class.getName(), signal.getComponent().getClassName());
        // The signal screen is built from the exact intent the menu started, so the network name
        // it shows came through that intent.
        Activity screen = Robolectric.buildActivity(SignalDetectionActivity.class, signal).setup().get();
        assertTrue(HomeRig.reads(screen.getWindow().getDecorView(), "Library"));

        rig.press("Library");
        HomeRig.pick(rig.app.getString(R.string.wifi_menu_comment));
        // Index 2 of wifi_comment_levels is chosen, using the same label text the dialog shows.
        HomeRig.pick(rig.app.getResources().getStringArray(R.array.wifi_comment_levels)[2]);
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        String uncomment = rig.app.getString(R.string.wifi_menu_uncomment);
        // The comment is applied asynchronously. This polls up to 30 times, 200 ms each (6 s in
        // all), reopening the menu each time until it offers uncomment.
        for (int i = 0; i < 30 && !menuReads(rig, uncomment); i++) {
            HomeRig.idle(200);
        }
        HomeRig.pick(uncomment);
        // 1500 ms is given for the uncomment to take effect before the menu is read again.
        HomeRig.idle(1500);
        assertFalse(menuReads(rig, uncomment));
    }

    /**
     * Each call long-presses again and reads the newest dialog, so it opens a new menu every time
     * it runs.
     */
    private static boolean menuReads(HomeRig rig, String label) {
        rig.press("Library");
        return HomeRig.reads(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }
}
