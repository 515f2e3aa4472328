package com.pelvevik.coolwifi;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.ui.effect.ConfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the box draws through the "lottery" action: the first draw of the day wins and shows
 * the confetti; the chance is then used up, and the box opens already empty on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

    @Test
    public void firstDrawWinsThenNoChanceIsLeft() throws Exception {
        StandIns.api();
        final LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        final TextView box = (TextView) activity.findViewById(R.id.lottery_box);
        box.performClick();
        waitFor(() -> box.getText().length() > 0);
        assertEquals(activity.getString(R.string.lottery_won, 10), box.getText().toString());
        ViewGroup confetti = (ViewGroup) activity.findViewById(R.id.lottery_view);
        assertTrue(confetti.getChildAt(0) instanceof ConfettiView);

        LotteryActivity again = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView againBox = (TextView) again.findViewById(R.id.lottery_box);
        assertEquals(again.getString(R.string.lottery_out_of_chance), againBox.getText().toString());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
