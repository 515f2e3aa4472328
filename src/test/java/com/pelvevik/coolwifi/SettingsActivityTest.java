/*
 * Walks the settings list by its visible texts on one activity, on a tall 360x1000 dp screen. Each
 * step checks a different kind of entry: one that confirms in a dialog, one that stores at once, a
 * choice dialog whose summary updates later, an async server check that answers by toast, and one
 * that starts another activity. A recreate at the end checks that a configuration change does not
 * stack a second settings list.
 */
package com.pelvevik.coolwifi;

import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.util.NotifyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: turning auto-notify off asks first, unlock-notify is stored at once, the sleep policy
 * choice shows as the summary, check update says there is none, and an entry with an intent
 * (Operator accounts) opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SettingsActivityTest {

    @Test
    public void togglesPolicyUpdateCheckAndIntents() throws Exception {
        StandIns.api();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();

        Screens.clickText(root, "Free Wi-Fi notification");
        // Turning auto-notify off goes through a confirm dialog, and the value is only stored as
        // off once commit is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        assertFalse(NotifyPrefs.isAutoNotifyEnabled());
        // Unlock notify has no dialog, so a single tap stores false straight away.
        Screens.clickText(root, "Unlockable Wi-Fi notification");
        assertFalse(NotifyPrefs.isUnlockNotifyEnabled());

        Screens.clickText(root, "Wi-Fi sleep policy");
        Screens.clickInDialog("Never sleep while charging");
        // The summary update is awaited rather than asserted at once, since the chosen text shows
        // up only after the looper runs.
        Screens.waitUntil("summary shows the choice", () -> Screens.findText(root, "Never sleep while charging") != null);

        Screens.clickText(root, "Check for updates");
        Screens.waitUntil("no update", () -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));

        Screens.clickText(root, "Operator accounts");
        assertEquals(OperatorAccountManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // recreate runs the destroy and create cycle of a rotation, so a second copy of the
        // fragment would show as two children.
        controller.recreate();
        assertEquals("one settings list after rotation", 1,
                ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
    }
}
