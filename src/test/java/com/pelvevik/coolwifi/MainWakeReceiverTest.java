package com.pelvevik.coolwifi;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the fifth use day (today's use recorded by the app itself) the start's rate-prompt broadcast reaches MainWakeReceiver while the main
 * screen is up, and RatePrompt shows its dialog, a divider between its two buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWakeReceiverTest {

    @Test
    public void ratePromptShowsOnTheTriggerDay() throws Exception {
        StandIns.api();
        AppStart.device(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("rate_app_use_days", 4).commit();
        Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            AppStart.startServices(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("divider between its two buttons", View.VISIBLE,
                dialog.findViewById(R.id.negative_separater).getVisibility());
    }
}
