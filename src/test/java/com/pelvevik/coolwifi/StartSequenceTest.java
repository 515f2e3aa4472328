package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pelvevik.coolwifi.event.NewEventManager;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.splash.SplashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher start (guide already seen) runs its start sequence against the stand-in once the
 * home tab's first scan releases it: activate (the credit toast), preset (stored sets), splash
 * (package downloaded and unpacked) and newevent (the notice flag).
 */
@RunWith(RobolectricTestRunner.class)
public class StartSequenceTest {

    @Test
    public void startSequenceCallsTheServerAndKeepsItsReplies() throws Exception {
        // The server handle is kept so its recorded request actions can be read afterwards.
        ApiServer api = StandIns.api();
        AppStart.device(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_launch_guide_16910848", false).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The loop stops when all four results are present, or after 600 rounds of 100 ms looper
        // time and 50 ms real sleep each.
        for (int i = 0; i < 600 && !(SplashManager.isConfigReady() && activity.activateToast != null
                && NewEventManager.hasNewEvent() && PresetDataTask.getString("invite_content", null) != null); i++) {
            AppStart.startServices(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<String> actions = api.actions;
        // containsAll ignores order and extra calls; the list itself is the failure message.
        assertTrue(actions.toString(), actions.containsAll(List.of("activate", "preset", "splash", "newevent")));
        assertNotNull(activity.activateToast);
        assertTrue(NewEventManager.hasNewEvent());
        // The preset reply is stored, so invite_content can be read back by key.
        assertTrue(PresetDataTask.getString("invite_content", "").contains("Invite friends"));
        assertTrue(SplashManager.isConfigReady());
    }
}
