/*
 * Opens AccountRegisterActivity with account_name preset to an already registered number and
 * drives the RegisterFragment under "BaseAccountFragment" through three submits. First a code
 * request for the taken number is refused. Next, after a new number is entered and a code is sent,
 * a deliberately wrong code is refused. Finally the code from lastResult is accepted. That swaps
 * in a success page holding the award and logs the account in, and after a logout the new
 * credentials must log in again.
 */
package com.pelvevik.coolwifi.account.kuwifi.forgetpwd;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.Flows;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.account.kuwifi.AccountRegisterActivity;
import com.pelvevik.coolwifi.ui.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Registration by phone: a taken number is refused, a wrong code is refused, the sent code
 * registers and logs in, the success page shows the award, and the new account logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @Test
    public void registerWithSmsCodeShowsSuccessAndLogsIn() throws Exception {
        StandIns.api();
        AccountRegisterActivity screen = Robolectric.buildActivity(AccountRegisterActivity.class,
                new Intent().putExtra("account_name", (CharSequence) "13800000000")).setup().get();
        final RegisterFragment form = (RegisterFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BaseAccountFragment");
        // The preset 13800000000 is already registered, so this first request must be refused.
        form.getView().findViewById(R.id.get_verify_code).performClick();
        Flows.await("taken number refused", () -> Flows.withText(form.getView(),
                form.getString(R.string.account_already_registered)) != null);

        form.accountInput.setText("13900000002");
        form.getView().findViewById(R.id.get_verify_code).performClick();
        Flows.await("code sent", () -> form.lastResult != null);
        // This picks a code that always differs from the sent one: if the sent code is "000000" it
        // types "111111", and otherwise it types "000000".
        form.verifyInput.setText("000000".equals(form.lastResult.verifyCode) ? "111111" : "000000");
        form.passwordInput.setText("abcdef");
        form.submitButton.performClick();
        // The check runs right after the click without await, so the invalid-code message must
        // already be shown when performClick returns.
        assertNotNull(Flows.withText(form.getView(), form.getString(R.string.account_verify_code_invalid)));

        form.verifyInput.setText(form.lastResult.verifyCode);
        form.submitButton.performClick();
        final AccountRegisterActivity shown = screen;
        // The success page is recognised by the credit view now existing in the activity.
        Flows.await("success page", () -> shown.findViewById(R.id.credit) != null);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // The expected text is built with the app's own formatCashWithLabel(200), so the check
        // follows any change to that format.
        assertTrue(((TextView) screen.findViewById(R.id.credit)).getText().toString()
                .contains(com.pelvevik.coolwifi.account.TaskRuleManager.formatCashWithLabel(200)));

        AccountManager.getInstance().logout();
        AccountLoginActivity login = Flows.login(new Intent(), "13900000002", "abcdef");
        assertTrue("registered account logs in", login.isFinishing());
    }
}
