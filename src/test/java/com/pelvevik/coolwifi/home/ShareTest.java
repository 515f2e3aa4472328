package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.EditText;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.push.PushManager;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifi.share.WifiShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing the connected network's password when the app does not know it: WifiShareDialog asks
 * for it, its share button waits for a password PasswordValidator accepts, and sharing hands the
 * password to the home tab, which rejoins the network with it, the key goes up as a share that earns
 * credit, and the card brings up the ForceShare prompt. A key typed after a pushed one failed to
 * join (Unlock) is no share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class ShareTest {

    @Test
    public void shareDialogTakesAValidPassword() throws Exception {
        HomeRig rig = HomeRig.onHome();
        WifiShareUtils.shareAccessPoint(WifiController.getInstance().getCurrentAccessPoint());
        HomeRig.idle(300);

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = (EditText) dialog.findViewById(R.id.password).findViewById(R.id.et_input);
        View share = dialog.findViewById(R.id.positive_button);
        password.setText("short");
        assertFalse(share.isEnabled());
        password.setText("secret123");
        assertTrue(share.isEnabled());
        share.performClick();

        Intent intent = rig.startedIntent();
        assertTrue(intent.getBooleanExtra(MainFragment.KEY_SHOW_CONFIG, false));
        assertEquals("secret123", intent.getStringExtra("key_ap_password"));

        // The home tab forgets Home and, once it is scanned again, joins it with the shared key.
        new Instrumentation().callActivityOnNewIntent(rig.activity, intent);
        rig.disconnect();
        rig.scanned();
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.positive_button).performClick();
        HomeRig.idle(300);
        rig.connect("Home", "00:11:22:33:44:55", ConnectTest.find(rig, "\"Home\"").networkId);
        HomeRig.idle(300);
        // The card takes the share and brings up the ForceShare prompt.
        assertTrue(HomeRig.reads(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                rig.app.getString(R.string.medal_text_apshare, KeyShareManager.MEDAL_SHARE_COUNT)));
        // The key went up as a share: the stand-in credits it and the card counts it.
        Screens.waitUntil("the share counted", () -> HomeRig.reads(rig.activity.findViewById(R.id.award_view),
                rig.app.getString(R.string.award_count, 1, 5)));
    }

    @Test
    public void aKeyTypedAfterAFailedUnlockIsNoShare() throws Exception {
        HomeRig rig = new HomeRig().ap("Cafe", "00:11:22:33:44:02", "x", -50).start();
        PushManager.getInstance().enable();
        Dialog dialog = KeyExchangeTest.tapUnlock(rig);
        // The server's key is stale: the device can't join with the pushed key.
        KeyExchangeTest.awaitSaved(rig, "\"Cafe\"").status = WifiConfiguration.Status.DISABLED;
        rig.scanned();
        ((EditText) dialog.findViewById(R.id.password).findViewById(R.id.et_input)).setText("latte456");
        dialog.findViewById(R.id.positive_button).performClick();
        rig.scanned();
        rig.connect("Cafe", "00:11:22:33:44:02", ConnectTest.find(rig, "\"Cafe\"").networkId);
        HomeRig.idle(300);
        assertFalse(dialog.isShowing());

        // The typed key goes up after Unlock's upload, as the network's key: no share, no prompt.
        ApiServer api = StandIns.api();
        Screens.waitUntil("the typed key went up", () -> api.actions.lastIndexOf("apupload") > api.actions.indexOf("apupload")
                || api.actions.contains("apshare"));
        assertFalse(api.actions.contains("apshare"));
        assertFalse(HomeRig.reads(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                rig.app.getString(R.string.medal_text_apshare, KeyShareManager.MEDAL_SHARE_COUNT)));
    }
}
