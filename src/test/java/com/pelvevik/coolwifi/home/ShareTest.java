package com.pelvevik.coolwifi.home;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifi.share.WifiShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing the connected network's password when the app does not know it: WifiShareDialog asks
 * for it, its share button waits for a password PasswordValidator accepts, and sharing hands the
 * password to the home tab, which rejoins the network with it, and the card then brings up the
 * ForceShare prompt.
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
    }
}
