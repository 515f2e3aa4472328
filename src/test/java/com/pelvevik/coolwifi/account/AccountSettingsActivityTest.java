/*
 * Logs in a phone account through Flows.login and then drives AccountSettingsActivity. The
 * phone-binding row must be absent, the change-password row must start PasswordActivity with its
 * change action, and logout goes through two dialogs before the screen finishes and the account
 * reads as logged out. Rows are clicked through Flows.clickRow, which climbs from the row's text
 * to the ListView item and performs an item click on its position.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.kuwifi.PasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings of a phone account: change-password entry, and logout through both dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest {

    @Test
    public void phoneAccountOpensChangePasswordAndLogsOut() throws Exception {
        StandIns.api();
        // A finishing login screen is taken as the sign that the login succeeded; the settings
        // screen built next relies on that account.
        assertTrue(Flows.login(new Intent(), "13800000000", "123456").isFinishing());
        Activity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        assertNull("no phone binding for a phone account",
                Flows.withText(settings.getWindow().getDecorView(), settings.getString(R.string.account_settings_phone)));
        Flows.clickRow(settings, settings.getString(R.string.account_modify_pwd));
        assertEquals(PasswordActivity.ACTION_CHANGE_PASSWORD, shadowOf(settings).getNextStartedActivity().getAction());

        Flows.clickRow(settings, settings.getString(R.string.settings_logout));
        // The first dialog's commit button leads to a second dialog whose cancel button carries
        // the logout-confirm label. That cancel button, not commit, is what completes the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        assertEquals(settings.getString(R.string.settings_logout_confirm_button),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cancel)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Polls up to 15 s, running the main looper every 50 ms, until the screen finishes; only
        // then is the logged-in state checked.
        Flows.await("closed", settings::isFinishing);
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
