package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.pelvevik.coolwifi.splash.SplashManager;
import com.pelvevik.coolwifi.task.SplashTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Once SplashTask has fetched the stand-in's splash package, a launcher start shows the splash
 * image; its skip button (allowed by the package's config) goes on to the tabs. With a daily limit
 * of one, the next start that day goes straight to the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashShownTest {

    @Test
    public void readySplashShowsThenSkipsToTabs() throws Exception {
        StandIns.api();
        AppStart.device(RuntimeEnvironment.getApplication());
        // Stores false under the launch-guide key, so the launcher start does not show the guide
        // first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_launch_guide_16910848", false).commit();
        CoolWifi.addJob(new SplashTask());
        // Up to 600 rounds of run(), about 30 s of real sleep and 60 s of looper time, before the
        // readiness assert gives up.
        for (int i = 0; i < 600 && !SplashManager.isConfigReady(); i++) {
            run();
        }
        assertTrue(SplashManager.isConfigReady());
        // Replaces whatever config the server sent, so the skip button and the once-a-day limit
        // are fixed by the test.
        SplashManager.saveConfig("{\"skip_allowed\":\"1\",\"display_limit_day\":1}");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        run();
        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // While the splash shows, the launch counts as blocked.
        assertTrue(activity.isLaunchBlocked());

        activity.findViewById(R.id.splash_skip).performClick();
        // Ten rounds give the skip's transition to the tabs time to finish.
        for (int i = 0; i < 10; i++) {
            run();
        }
        assertNotEquals(View.VISIBLE, splash.getVisibility());
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());

        // The same launcher intent on the same day: with display_limit_day at 1, the splash has
        // already used its one showing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        run();
        assertFalse(again.isLaunchBlocked());
    }

    /**
     * One round: asks AppStart to start its services again, advances the main looper's clock by
     * 100 ms so due work runs, then sleeps 50 ms so jobs on other threads can progress.
     */
    private static void run() throws Exception {
        AppStart.startServices(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
