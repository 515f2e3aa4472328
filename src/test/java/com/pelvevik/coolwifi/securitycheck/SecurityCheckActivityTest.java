package com.pelvevik.coolwifi.securitycheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.PortalLoginActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.wifi.portal.Portals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security check screen, opened from the home card for the connected network, scores an open
 * network that reaches the app's server; behind a portal that wants a login it says so, and a tap
 * opens the portal page.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckActivityTest {

    @After
    public void tearDown() {
        Portals.stop();
    }

    @Test
    public void openNetworkGetsItsScore() throws Exception {
        StandIns.api();
        Activity screen = open("Cafe");
        TextView status = (TextView) screen.findViewById(R.id.check_status);
        // Reached: 20 + 20; open: 0 + 0; known vendor: 20; no WPS: 10; no bad comments: 10.
        assertEquals("80" + SecurityCheckView.POINT_TEXT, point(screen).getText().toString());
        assertEquals("Good", status.getText().toString());

        // The detail panel, given the check's items, shows each one's text with its icon.
        SecurityCheckView check = (SecurityCheckView) point(screen).getParent();
        new SecurityCheckDetailPanel(screen, check.result.items).show();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (SecurityCheckItem item : check.result.items) {
            TextView row = Screens.findText(panel, item.text);
            assertNotNull(item.text, row);
            assertNotNull(item.text, row.getCompoundDrawables()[2]);
        }
    }

    @Test
    public void portalLoginNeededOpensPortalPage() throws Exception {
        Portals.cmcc();
        Activity screen = open("CMCC-WEB");
        assertEquals("Needs login", point(screen).getText().toString());

        point(screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent portal = shadowOf(screen).getNextStartedActivity();
        assertEquals(PortalLoginActivity.class.getName(), portal.getComponent().getClassName());
    }

    private static Activity open(String ssid) throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        SecurityCheckActivity.launch(home, Portals.connect(ssid));
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SecurityCheckActivity.class, intent).setup().get();
        // The check runs in the background; its seven steps then show 500 ms apart.
        Portals.waitFor(() -> !SecurityCheckManager.getInstance().isChecking());
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return screen;
    }

    private static TextView point(Activity screen) {
        return (TextView) screen.findViewById(R.id.security_point);
    }
}
