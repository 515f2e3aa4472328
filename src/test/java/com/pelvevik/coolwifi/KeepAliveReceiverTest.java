/*
 * Sends the user-present broadcast to the application and checks that a start of CoolWifiService
 * with ACTION_START_SERVICE follows.
 */
package com.pelvevik.coolwifi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's KeepAliveReceiver starts CoolWifiService on the user-present broadcast while no
 * screen of the app is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveReceiverTest {

    @Test
    public void userPresentStartsService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Draining the main looper delivers the broadcast before the started services are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may be started as well, so the queue is walked until the CoolWifiService
        // intent turns up or the queue runs out.
        while (started != null && !CoolWifiService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("CoolWifiService started", started);
        assertEquals(CoolWifiService.ACTION_START_SERVICE, started.getAction());
    }
}
