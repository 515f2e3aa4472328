/*
 * Opens the portal login page for a simulated "Hotel" network from a plain host activity, then
 * builds the page from the intent the host started. The WebView's first load is waited for, not
 * asserted at once, because it may not have happened when setup returns. Pressing back must finish
 * the page and leave a security check running. The test then waits for that check to end, and
 * tearDown stops the portal simulation.
 */
package com.pelvevik.coolwifi;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.wifi.portal.Portals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portal page opens the app server's portal start page; leaving it runs the security check
 * for the connected network.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginActivityTest {

    /**
     * Runs after every test, pass or fail, so the network from Portals.connect does not carry into
     * the next test.
     */
    @After
    public void tearDown() {
        Portals.stop();
    }

    @Test
    public void portalPageAndSecurityCheckOnExit() throws Exception {
        StandIns.api();
        Activity home = Robolectric.setupActivity(Activity.class);
        PortalLoginActivity.start(home, Portals.connect("Hotel").getSsid());
        Intent intent = shadowOf(home).getNextStartedActivity();
        PortalLoginActivity page = Robolectric.buildActivity(PortalLoginActivity.class, intent).setup().get();
        WebView web = page.webView;
        Portals.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(PortalLoginActivity.PORTAL_INIT_URL, shadowOf(web).getLastLoadedUrl());

        // Back is the exit path: at that moment the check has started and the activity is
        // finishing.
        page.onBackPressed();
        assertTrue(SecurityCheckManager.getInstance().isChecking());
        assertTrue(page.isFinishing());
        // Waits out the check so it does not run on into later tests.
        Portals.waitFor(() -> !SecurityCheckManager.getInstance().isChecking());
    }
}
