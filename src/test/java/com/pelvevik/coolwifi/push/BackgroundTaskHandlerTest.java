/*
 * Enables push, delivers a BG_TASK push with task_id 0 through PushAgent, then polls until both
 * the new-event flag and the event banner JSON have been fetched from the server that StandIns.api
 * sets up. Both values are asserted unset first, so the final checks show that the push caused
 * them to be set.
 */
package com.pelvevik.coolwifi.push;

import android.os.Looper;

import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.event.EventBannerManager;
import com.pelvevik.coolwifi.event.NewEventManager;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A BG_TASK push with task 0 fetches the new-event flag and the event banner from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskHandlerTest {

    @Test
    public void clearTaskRefreshesEventsAndBanner() throws Exception {
        StandIns.api();
        PushManager.getInstance().enable();
        assertFalse(NewEventManager.hasNewEvent());
        assertNull(EventBannerManager.getBannerJson());

        assertTrue(PushAgent.deliver("{\"action\":\"BG_TASK\",\"data\":{\"task_id\":0}}"));
        // The fetches finish later, so each round runs pending main-looper tasks and sleeps 100
        // ms. The loop stops after at most 100 rounds, about 10 s, or earlier once both values are
        // present.
        for (int i = 0; i < 100 && (!NewEventManager.hasNewEvent() || EventBannerManager.getBannerJson() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("new event", NewEventManager.hasNewEvent());
        assertNotNull("banner", EventBannerManager.getBannerJson());
        assertTrue(EventBannerManager.getBannerJson().contains("Turntable"));
    }
}
