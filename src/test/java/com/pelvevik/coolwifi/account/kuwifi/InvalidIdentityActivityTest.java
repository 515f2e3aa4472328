/*
 * Stores an account whose uid the server does not know, then opens MainActivity on
 * UserInfoFragment so the account check runs and starts InvalidIdentityActivity. That start comes
 * later, so Flows.await polls the application's started-activity queue until the invalid-identity
 * Intent shows up. The test then builds that activity from the captured Intent and works its
 * dialog. Finally it checks that AccountManager and the still-open MainActivity both reflect the
 * logout.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.Flows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stored account that the server does not know (errno 2008) opens the invalid-identity dialog;
 * Back leaves it up; its OK (the one button shown) logs out, clears the stored account and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InvalidIdentityActivityTest {

    @Test
    public void errno2008ShowsDialogWhoseOkLogsOutAndAsksLogin() throws Exception {
        StandIns.api();
        // The account is saved before MainActivity is built, so the user tab starts out logged in
        // as this uid.
        AccountManager.getInstance().saveAccount(Account.fromJsonString(
                "{\"host\":3,\"uid\":\"99999\",\"token\":\"\",\"expire\":0,\"name\":\"Gone\",\"avatar\":\"\",\"gender\":\"0\",\"bind\":[]}"));
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.TAB_TO_SELECT_KEY, "UserInfoFragment")).setup().get();
        // A one-element array lets the lambda store the matched Intent, because a lambda may only
        // read effectively final locals.
        final Intent[] started = new Intent[1];
        Flows.await("invalid identity screen", () -> {
            Intent next = app.getNextStartedActivity();
            // getNextStartedActivity consumes every Intent it returns, so Intents for other
            // activities are dropped and polling goes on until the right one arrives.
            if (next != null && next.getComponent().getClassName().equals(InvalidIdentityActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });

        Robolectric.buildActivity(InvalidIdentityActivity.class, started[0]).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel button is hidden, which leaves OK as the only way to close the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue("Back leaves the dialog up", dialog.isShowing());
        Flows.withText(dialog.getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        // The condition is already true, so the only effect of this call is whatever queued work
        // it lets run before the checks below.
        Flows.await("idle", () -> true);

        assertFalse("stored account cleared", AccountManager.getInstance().isLoggedIn());
        assertEquals(AccountLoginActivity.class.getName(),
                app.getNextStartedActivity().getComponent().getClassName());
        // MainActivity is still alive and its tv_name must now show the click-to-login text, which
        // shows the logout reached the open user tab.
        assertEquals(main.getString(R.string.account_click_login),
                ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }
}
