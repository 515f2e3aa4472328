/*
 * Logs in through AccountLoginActivity with prefilled extras, then opens MyAccountActivity. It
 * checks the check-in state, the toast for a repeated check-in, and the first two menu rows, which
 * start LotteryActivity and MyCreditActivity. waitFor polls each condition while draining the main
 * looper, since the login and the server replies finish off the test thread.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in (the login checks in), the account screen shows the menu list and the done check-in,
 * which the server confirms; the lottery row opens the lottery, and the credit board lists the
 * server's ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Test
    public void loggedInUserChecksInAndOpensLottery() throws Exception {
        StandIns.api();
        // The name and password arrive as extras, so the login click needs no typing.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)
                .putExtra("account_name", "13800000000").putExtra("account_password", "123456");
        Robolectric.buildActivity(AccountLoginActivity.class, login).setup().get()
                .findViewById(R.id.login).performClick();
        waitFor(() -> AccountManager.getInstance().isLoggedIn());

        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        final TextView signIn = (TextView) activity.findViewById(R.id.sign_in_button);
        // The button already reads done because the login checked in; the test waits for that text
        // before it clicks.
        waitFor(() -> activity.getString(R.string.check_in_done).equals(signIn.getText().toString()));
        // Clearing the recorded toasts makes the next wait see only the toast from this click.
        ShadowToast.reset();
        signIn.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.check_in_done_tips), ShadowToast.getTextOfLatestToast());
        // Clicking a finished check-in shows the tips toast and leaves the button text as done.
        assertEquals(activity.getString(R.string.check_in_done), signIn.getText().toString());

        ListView menu = (ListView) activity.findViewById(R.id.already_login_view);
        // performItemClick needs a row view, so one is built from the adapter for position 0; that
        // row starts LotteryActivity.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), started.getComponent().getClassName());

        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // The intent started by the second row is used to build MyCreditActivity, whose list fills
        // from the server.
        MyCreditActivity board = Robolectric.buildActivity(MyCreditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup rows = (ViewGroup) board.findViewById(R.id.credit_list);
        Screens.waitUntil("credit rows", () -> rows.getChildCount() > 0);
    }

    /**
     * Checks the condition up to 100 times, draining the main looper and sleeping 100 ms between
     * tries (about 10 s in all), then asserts it once more so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
