/*
 * Adds an account and logs it in, then opens PasswordActivity with the change-password action. It
 * drives the ChangePasswordFragment found under its TAG by filling three fields and clicking
 * submit. The first submit uses a wrong old password and waits for the refusal text inside the
 * fragment's view; the second uses the right one and waits for the activity to finish. A logout
 * and two logins then show that the old password is refused and the new one accepted.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.Intent;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.Flows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Change the password: the server refuses a wrong old one; after a change the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    @Test
    public void changePasswordRefusesWrongOldThenNewOneLogsIn() throws Exception {
        StandIns.api().addAccount("13900000003", 3, "old123");
        // Flows.login with a blank Intent returns a screen that is finishing once the login
        // succeeds.
        assertTrue(Flows.login(new Intent(), "13900000003", "old123").isFinishing());
        final PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                new Intent(PasswordActivity.ACTION_CHANGE_PASSWORD)).setup().get();
        final PasswordActivity.ChangePasswordFragment form = (PasswordActivity.ChangePasswordFragment)
                screen.getSupportFragmentManager().findFragmentByTag(PasswordActivity.ChangePasswordFragment.TAG);

        form.oldPasswordView.setText("bad123");
        // New and confirm match, so the only thing left for the server to refuse is the old
        // password.
        form.newPasswordView.setText("new123");
        form.confirmPasswordView.setText("new123");
        form.submitButton.performClick();
        Flows.await("wrong old password", () -> Flows.withText(form.getView(),
                screen.getString(R.string.account_wrong_pwd_toast)) != null);
        assertFalse(screen.isFinishing());

        form.oldPasswordView.setText("old123");
        form.newPasswordView.setText("new123");
        form.confirmPasswordView.setText("new123");
        form.submitButton.performClick();
        // The method reference serves as the polled condition: the change counts as done once the
        // activity finishes.
        Flows.await("changed", screen::isFinishing);

        // Logging out first makes both later logins start with no stored account.
        AccountManager.getInstance().logout();
        assertNotNull(Flows.withText(Flows.login(new Intent(), "13900000003", "old123")
                .getWindow().getDecorView(), screen.getString(R.string.login_wrong_password_hint)));
        assertTrue(Flows.login(new Intent(), "13900000003", "new123").isFinishing());
    }
}
