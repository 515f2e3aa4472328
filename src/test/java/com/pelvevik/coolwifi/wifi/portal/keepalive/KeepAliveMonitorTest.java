package com.pelvevik.coolwifi.wifi.portal.keepalive;

import com.pelvevik.coolwifi.wifi.portal.Portals;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.CmccPortal;
import standin.SrunGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * After a Srun login AuthHelper keeps the session alive: a tick of its monitor pings the app's
 * server and sends the uid to the gateway's UDP port; the logout ends the session. A CMCC session
 * that the portal drops is logged in again with the saved password ('+' and '&' kept whole).
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveMonitorTest {

    @After
    public void tearDown() {
        Portals.stop();
    }

    @Test
    public void tickSendsKeepAliveAndLogoutEndsSession() throws Exception {
        SrunGateway gateway = Portals.srun();
        AuthHelper auth = AuthHelper.getInstance();
        auth.login(new AuthRequest(Portals.connect("Srun-Campus"), "student", "123456", false));
        assertTrue(Portals.waitFor(() -> AuthHelper.loggedIn));

        KeepAliveMonitor monitor = ReflectionHelpers.getField(auth, "keepAliveMonitor");
        monitor.requestCheck();
        assertTrue(Portals.waitFor(() -> gateway.keepAlives(1001) == 1));

        assertTrue(auth.logout());
        assertTrue(Portals.waitFor(() -> !gateway.isOnline("student")));
        monitor.requestCheck();
        Thread.sleep(500);
        assertEquals(1, gateway.keepAlives(1001));
    }

    @Test
    public void cmccSessionDroppedIsLoggedInAgain() throws Exception {
        CmccPortal portal = Portals.cmcc();
        portal.addAccount("13800000001", "12+34&56");
        AuthHelper auth = AuthHelper.getInstance();
        auth.login(new AuthRequest(Portals.connect("CMCC-WEB"), "13800000001", "12+34&56", false));
        assertTrue(Portals.waitFor(() -> AuthHelper.loggedIn && portal.isOnline("127.0.0.1")));

        // The portal drops the session; the next check finds the portal page and logs in again.
        HttpURLConnection drop = (HttpURLConnection) new URL("http://" + CmccPortal.HOST + "/logout")
                .openConnection();
        drop.setRequestMethod("POST");
        assertEquals(200, drop.getResponseCode());
        drop.disconnect();
        assertFalse(portal.isOnline("127.0.0.1"));
        Portals.newHttpClients();
        KeepAliveMonitor monitor = ReflectionHelpers.getField(auth, "keepAliveMonitor");
        monitor.requestCheck();
        assertTrue(Portals.waitFor(() -> portal.isOnline("127.0.0.1")));
    }
}
