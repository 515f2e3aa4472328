/*
 * Builds SpeedTestActivity through its full lifecycle after StandIns.api(), then polls the screen
 * for three things in turn: any text in the speed value, a status line starting "Faster than", and
 * the level word "Browse". It then recreates the activity, as a rotation would, and checks that
 * the fragment container holds exactly one child, so the recreated activity does not stack a
 * second fragment on the restored one.
 */
package com.pelvevik.coolwifi.speedtest;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The speed test reads from the app's server and shows the measured speed, its result line and level words. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    @Test
    public void showsMeasuredSpeed() throws Exception {
        StandIns.api();
        ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class).setup();
        SpeedTestActivity activity = controller.get();
        TextView speed = activity.findViewById(R.id.speed_value_text);
        // The first check only needs some text in the speed field, whatever its value.
        Screens.waitUntil("speed shown", () -> speed.getText().length() > 0);
        TextView status = activity.findViewById(R.id.speed_test_status);
        Screens.waitUntil("result line", () -> status.getText().toString().startsWith("Faster than"));
        Screens.waitUntil("level word", () -> Screens.findText(activity.getWindow().getDecorView(), "Browse") != null);

        controller.recreate();
        assertEquals("one fragment after rotation", 1,
                ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
    }
}
