/*
 * Logs in through the real login screen and waits for AccountManager to report it. It then opens
 * the subscriptions screen, subscribes to "Channel 2" and waits for that row's button to relabel.
 * A second, fresh SubscribeManageActivity checks that the state comes back from the server. Rows
 * are found as the parent of their title text, so the labels searched are only those in that row.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.ui.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The subscriptions screen of a logged-in user lists the server's channels; Subscribe on a row
 * reaches the server, which lists the channel as subscribed when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeManageActivityTest {

    @Test
    public void subscribeToAChannel() throws Exception {
        StandIns.api();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((InputView) login.findViewById(R.id.account)).setText("13800000000");
        ((InputView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Login completes off the main thread, so the screens below are built only after it does.
        Screens.await("logged in", () -> AccountManager.getInstance().isLoggedIn());

        SubscribeManageActivity screen = Robolectric.buildActivity(SubscribeManageActivity.class).setup().get();
        final View root = screen.getWindow().getDecorView();
        Screens.await("channels listed", () -> Screens.withText(root, "Channel 2") != null);
        View row = (View) Screens.withText(root, "Channel 2").getParent();
        assertTrue(Screens.withText(row, "Subscribe") != null);
        row.findViewById(R.id.sub_button).performClick();
        // The label changes once the server has answered, so this waits rather than asserting at
        // once.
        Screens.await("subscribed", () -> Screens.withText(row, "Unsubscribe") != null);

        // A new activity has none of the first screen's view state, so "Unsubscribe" here must
        // come from the server's list.
        SubscribeManageActivity again = Robolectric.buildActivity(SubscribeManageActivity.class).setup().get();
        final View root2 = again.getWindow().getDecorView();
        Screens.await("listed again", () -> Screens.withText(root2, "Channel 2") != null);
        View row2 = (View) Screens.withText(root2, "Channel 2").getParent();
        assertTrue("server keeps the subscription", Screens.withText(row2, "Unsubscribe") != null);
        // "Channel 1" still reads Subscribe, so subscribing changed only the tapped channel.
        assertTrue(Screens.withText((View) Screens.withText(root2, "Channel 1").getParent(), "Subscribe") != null);
    }
}
