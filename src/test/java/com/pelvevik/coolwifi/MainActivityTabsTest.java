/*
 * Starts MainActivity on the Explore tab through TAB_TO_SELECT_KEY and waits until its items
 * render. It checks that the notice icon reaches the left listener, then clicks the fourth
 * indicator and checks the Me content. texts collects the visible strings under the tab content,
 * and run advances the app by one step; together they serve as the polling helpers.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.home.HomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity opened with key_tab_to_select (as a notification opens it) shows that tab; a click
 * on another tab's indicator switches to it. Explore shows its banner and the stand-in's items, and
 * its bar's notice icon goes to the left (event) listener, not the right (feedback) one; Me shows
 * the profile header and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @Test
    public void tabExtraSelectsAndClickSwitches() throws Exception {
        StandIns.api();
        AppStart.device(RuntimeEnvironment.getApplication());
        Intent intent = MainActivity.newIntent(RuntimeEnvironment.getApplication())
                .putExtra(MainActivity.TAB_TO_SELECT_KEY, "ExploreFragment");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        View content = activity.findViewById(R.id.tab_content);
        for (int i = 0; i < 100 && !texts(content).contains("Events"); i++) {
            run();
        }
        assertEquals("ExploreFragment", tabs.getCurrentTabTag());
        assertTrue(content.findViewById(R.id.convenient_banner).isShown());
        assertTrue(texts(content).contains("Market"));
        assertTrue(texts(content).contains("Events"));
        HomeView explore = (HomeView) activity.getSupportFragmentManager()
                .findFragmentByTag("ExploreFragment");
        // The listeners are swapped for recorders that each add a label; a list holding exactly
        // one event entry proves the click reached the left listener and not the right one.
        List<String> clicks = new ArrayList<>();
        explore.setLeftClickListener(v -> clicks.add("event"));
        explore.setRightClickListener(v -> clicks.add("feedback"));
        content.findViewById(R.id.iv_notice).performClick();
        assertEquals(List.of("event"), clicks);

        // Index 3 is the fourth indicator; ten steps let the fragment switch and lay out before
        // its texts are read.
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        for (int i = 0; i < 10; i++) {
            run();
        }
        assertEquals("UserInfoFragment", tabs.getCurrentTabTag());
        List<String> me = texts(content);
        // A logged-out Me tab shows the login prompt and the order menu entry; on failure the
        // message prints every visible text.
        assertTrue(me.toString(), me.contains(activity.getString(R.string.account_click_login)));
        assertTrue(me.toString(), me.contains(activity.getString(R.string.user_info_order)));
    }

    /**
     * Walks the view tree depth first and returns the text of each shown TextView in layout order;
     * isShown also checks ancestors, so text under a hidden parent is skipped.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * One step: call AppStart.startServices, advance the main looper by 100 ms of clock time, and
     * sleep 50 ms of real time for background threads.
     */
    private static void run() throws Exception {
        AppStart.startServices(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
