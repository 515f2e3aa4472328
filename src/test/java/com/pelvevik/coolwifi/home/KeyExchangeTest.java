package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.push.PushManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;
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
import static org.junit.Assert.assertTrue;

/**
 * Unlocking a network whose password another user shared (apinfo tells the app it exists): the
 * dialog waits for the GET_KEY push and joins with the key. ASK_KEY makes the app share a
 * password it knows, which counts toward the share award.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class KeyExchangeTest {

    @Test
    public void unlockJoinsWithTheKeyThatGetKeyBrings() throws Exception {
        HomeRig rig = new HomeRig().ap("Cafe", "00:11:22:33:44:02", "x", -50).start();
        rig.tap("Cafe");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.positive_button);
        assertEquals(rig.app.getString(R.string.wifi_unlock),
                ((TextView) button.findViewById(R.id.button)).getText().toString());
        button.performClick();

        PushManager.getInstance().enable();
        assertTrue(PushAgent.deliver(push("GET_KEY", "00:11:22:33:44:02", "Cafe",
                ",\"key\":\"" + KeyboardUtils.encrypt("coffee123") + "\"")));
        HomeRig.idle(300);
        assertEquals("\"coffee123\"", ConnectTest.find(rig, "\"Cafe\"").preSharedKey);
    }

    @Test
    public void askKeySharesAKnownPassword() throws Exception {
        HomeRig rig = new HomeRig().ap("Library", "00:11:22:33:44:03", "x", -50).start();
        // A password the device learned earlier and the server does not have.
        Sticker known = new Sticker(WifiController.getInstance().getAccessPoints().get(0));
        known.setPassword("bookworm1");
        WifiStickerManager.getInstance().saveInfoAndSummary(known);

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
