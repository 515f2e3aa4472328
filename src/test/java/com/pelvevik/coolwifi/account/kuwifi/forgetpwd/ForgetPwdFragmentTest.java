/*
 * Opens ResetPasswordActivity with account_name preset to a number the server does not have, and
 * drives the ForgetPwdFragment registered under "BaseAccountFragment". The first code request uses
 * that preset number and waits for the refusal in the fragment's view. The field is then switched
 * to the added account; lastResult carries the sent code, which is entered together with a new
 * password. Once the screen finishes, a login with the new password must succeed.
 */
package com.pelvevik.coolwifi.account.kuwifi.forgetpwd;

import android.content.Intent;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.Flows;
import com.pelvevik.coolwifi.account.kuwifi.ResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Forgot password: an unknown number gets no code; the SMS code resets it and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdFragmentTest {

    @Test
    public void resetBySmsCodeThenNewPasswordLogsIn() throws Exception {
        StandIns.api().addAccount("13900000004", 3, "old123");
        final ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class,
                new Intent().putExtra("account_name", (CharSequence) "13900000099")).setup().get();
        final ForgetPwdFragment form = (ForgetPwdFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BaseAccountFragment");
        form.getView().findViewById(R.id.get_verify_code).performClick();
        // The refusal is matched as literal text, not as a string resource, so the message shown
        // comes from the server's reply.
        Flows.await("server's refusal shown", () -> Flows.withText(form.getView(), "no such account") != null);

        form.accountInput.setText("13900000004");
        form.getView().findViewById(R.id.get_verify_code).performClick();
        Flows.await("code sent", () -> form.lastResult != null);
        form.verifyInput.setText(form.lastResult.verifyCode);
        form.passwordInput.setText("new456");
        form.submitButton.performClick();
        Flows.await("reset", screen::isFinishing);

        assertTrue(Flows.login(new Intent(), "13900000004", "new456").isFinishing());
    }
}
