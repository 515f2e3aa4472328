package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.push.PushManager;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Unlocking a network whose password another user shared (apinfo tells the app it exists): Unlock
 * asks the server, which pushes the key as GET_KEY, and the dialog joins with it; a pushed key that
 * fails to join is reported (unlockfailed). ASK_KEY makes the app share a
 * password it knows, which counts toward the share award.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class KeyExchangeTest {

    @Test
    public void unlockJoinsWithTheKeyThatTheServerPushes() throws Exception {
        HomeRig rig = new HomeRig().ap("Cafe", "00:11:22:33:44:02", "x", -50).start();
        PushManager.getInstance().enable();
        Prefs.putInt("unlock_share_times", 4);
        Dialog dialog = tapUnlock(rig);
        WifiConfiguration saved = awaitSaved(rig, "\"Cafe\"");
        assertEquals("\"coffee123\"", saved.preSharedKey);

        rig.connect("Cafe", "00:11:22:33:44:02", saved.networkId);
        HomeRig.idle(300);
        assertFalse(dialog.isShowing());
        // The fifth unlock brings UnlockShare's prompt.
        assertTrue(HomeRig.reads(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                rig.app.getString(R.string.crack_share_title)));
        // Pandora's auto-remove is on: the unlocked network is forgotten once it disconnects.
        rig.disconnect();
        HomeRig.idle(300);
        assertTrue(rig.wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void aPushedKeyThatFailsIsReported() throws Exception {
        HomeRig rig = new HomeRig().ap("Cafe", "00:11:22:33:44:02", "x", -50).start();
        PushManager.getInstance().enable();
        Dialog dialog = tapUnlock(rig);
        // The device can't join with the key: the system disables the network.
        awaitSaved(rig, "\"Cafe\"").status = WifiConfiguration.Status.DISABLED;
        rig.scanned();
        assertTrue(HomeRig.reads(dialog.getWindow().getDecorView(), rig.app.getString(R.string.wifi_error)));
        dialog.findViewById(R.id.negative_button).performClick();
        ApiServer api = StandIns.api();
        for (int i = 0; i < 50 && !api.actions.contains("unlockfailed"); i++) {
            HomeRig.idle(200);
        }
        assertTrue(api.actions.contains("unlockfailed"));
    }

    static Dialog tapUnlock(HomeRig rig) {
        rig.tap("Cafe");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.positive_button);
        assertEquals(rig.app.getString(R.string.wifi_unlock),
                ((TextView) button.findViewById(R.id.button)).getText().toString());
        button.performClick();
        return dialog;
    }

    static WifiConfiguration awaitSaved(HomeRig rig, String quotedSsid) throws Exception {
        for (int i = 0; i < 50 && rig.wifi.getConfiguredNetworks().isEmpty(); i++) {
            HomeRig.idle(200);
        }
        return ConnectTest.find(rig, quotedSsid);
    }

    @Test
    public void askKeySharesAKnownPassword() throws Exception {
        HomeRig rig = new HomeRig().ap("Library", "00:11:22:33:44:03", "x", -50).start();
        // A password the device learned earlier and the server does not have.
        HomeRig.keepKey(WifiController.getInstance().getAccessPoints().get(0), "bookworm1");

        // The app answers the share with a broadcast: counted, or failed.
        final List<String> answers = new ArrayList<>();
        IntentFilter filter = new IntentFilter(KeyShareManager.ACTION_AWARD_UPDATED);
        filter.addAction(KeyShareManager.ACTION_KEY_SHARE_FAILED);
        LocalBroadcastManager.getInstance(rig.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getAction());
            }
        }, filter);

        PushManager.getInstance().enable();
        assertTrue(PushAgent.deliver(push("ASK_KEY", "00:11:22:33:44:03", "Library", "")));
        for (long end = System.currentTimeMillis() + 60000; answers.isEmpty() && System.currentTimeMillis() < end; ) {
            HomeRig.idle(100);
        }
        assertEquals(List.of(KeyShareManager.ACTION_AWARD_UPDATED), answers);
        assertEquals(1, KeyShareManager.getSharedCount());
    }

    private static String push(String action, String mac, String ssid, String more) {
        return "{\"action\":\"" + action + "\",\"data\":{\"apuid\":\""
                + ApiServer.apUid(mac, ssid, 2) + "\"" + more + "}}";
    }
}
