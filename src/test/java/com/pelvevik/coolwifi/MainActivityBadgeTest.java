/*
 * Opens MainActivity, enables push, delivers a USER_MESSAGE payload through PushAgent, and polls
 * until the Me tab's new_tip badge turns visible.
 */
package com.pelvevik.coolwifi;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.pelvevik.coolwifi.push.PushManager;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pushed user message is saved and broadcast; MainActivityReceiver hears it and the Me tab shows
 * its new-message badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBadgeTest {

    @Test
    public void pushedMessageSetsTheMeTabBadge() throws Exception {
        StandIns.api();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // Index 3 is the fourth tab indicator, the Me tab; its badge must start hidden.
        View badge = tabs.getTabWidget().getChildTabViewAt(3).findViewById(R.id.new_tip);
        assertEquals(View.GONE, badge.getVisibility());

        PushManager.getInstance().enable();
        // The message content is a JSON string nested inside data.content, so its quotes are
        // escaped twice, once for Java and once for the outer JSON.
        String content = "{\\\"title\\\":\\\"Hello\\\",\\\"tip\\\":1,\\\"url\\\":\\\"http://" + StandIns.api().host() + "\\\"}";
        assertTrue(PushAgent.deliver("{\"action\":\"USER_MESSAGE\",\"data\":{\"id\":7,\"type\":0,"
                + "\"timestamp\":1700000000,\"content\":\"" + content + "\"}}"));
        // The badge changes only after the message is saved and broadcast, so the main looper is
        // advanced 100 ms at a time for up to 100 rounds before the final check.
        for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
