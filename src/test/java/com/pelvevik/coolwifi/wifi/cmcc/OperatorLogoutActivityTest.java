package com.pelvevik.coolwifi.wifi.cmcc;

import android.app.Activity;
import android.content.Intent;

import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.portal.Portals;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CmccPortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The operator logout screen asks CoolWifiService to log out of the CMCC portal; the portal ends
 * the session and the screen closes on the service's ApLogoutEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorLogoutActivityTest {

    /**
     * Runs after the test even if an assertion fails, stopping keep-alive and the portal and
     * putting back the proxy properties.
     */
    @After
    public void tearDown() {
        Portals.stop();
    }

    @Test
    public void logoutEndsThePortalSessionAndClosesTheScreen() throws Exception {
        CmccPortal portal = Portals.cmcc();
        AccessPoint ap = Portals.connect("CMCC-EDU");
        AuthHelper.getInstance().login(new AuthRequest(ap, "13800000000", "123456", false));
        assertTrue(Portals.waitFor(() -> AuthHelper.loggedIn));
        assertTrue(portal.isOnline("127.0.0.1"));

        Activity home = Robolectric.setupActivity(Activity.class);
        OperatorLogoutActivity.launch(home, ap);
        Intent started = shadowOf(home).getNextStartedActivity();
        OperatorLogoutActivity screen = Robolectric.buildActivity(OperatorLogoutActivity.class, started)
                .setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CoolWifiService.ACTION_OPERATOR_LOGOUT, service.getAction());
        // create then startCommand delivers the recorded intent to the service, and the logout
        // runs from there.
        Robolectric.buildService(CoolWifiService.class, service).create().startCommand(0, 1);

        assertTrue(Portals.waitFor(screen::isFinishing));
        assertFalse(portal.isOnline("127.0.0.1"));
        assertFalse(AuthHelper.loggedIn);
    }
}
