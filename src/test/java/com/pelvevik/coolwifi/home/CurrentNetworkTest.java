package com.pelvevik.coolwifi.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.wifi.AccessPointDetailActivity;
import com.pelvevik.coolwifi.wifi.speedup.SpeedUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The current-network card (WifiInfoView) of a connected device: the panel names the network and
 * the award shows the share count; its menu opens AccessPointDetailActivity, which shows the
 * network and all its detail rows, and its speed-up button, shown once the security check passed,
 * opens SpeedUpActivity through SpeedUpController.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWifiManager.class)
public class CurrentNetworkTest {

    @Test
    public void cardOpensDetailAndSpeedUp() throws Exception {
        HomeRig rig = new HomeRig().ap("Home", "00:11:22:33:44:55", "x", -50);
        int id = rig.save("Home", "secret123");
        rig.connect("Home", "00:11:22:33:44:55", id);
        rig.start();
        assertEquals("Home", ((TextView) rig.activity.findViewById(R.id.name)).getText().toString());
        assertTrue(HomeRig.reads(rig.activity.findViewById(R.id.award_view),
                rig.app.getString(R.string.award_count, 0, 5)));

        rig.activity.findViewById(R.id.menu_view).performClick();
        HomeRig.clickText(rig.app.getString(R.string.wifi_menu_detail));
        Intent detail = rig.startedIntent();
        assertEquals(AccessPointDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AccessPointDetailActivity.class, detail).setup().get();
        assertTrue(HomeRig.reads(screen.getWindow().getDecorView(), "Home"));
        // Every row of the detail list is on screen, one under the other.
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.detail_list);
        assertTrue(rows.getChildCount() > 1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAt(i).getGlobalVisibleRect(new Rect()));
        }

        // The security check runs on the connection; its pass is found by the card's SSID.
        View speedUpButton = rig.activity.findViewById(R.id.speed_up);
        for (int i = 0; i < 50 && speedUpButton.getVisibility() != View.VISIBLE; i++) {
            HomeRig.idle(200);
        }
        assertEquals(View.VISIBLE, speedUpButton.getVisibility());
        speedUpButton.performClick();
        Intent speedUp = rig.startedIntent();
        assertEquals(SpeedUpActivity.class.getName(), speedUp.getComponent().getClassName());
        Robolectric.buildActivity(SpeedUpActivity.class, speedUp).setup();
        HomeRig.idle(3000);
    }
}
