/*
 * Adds an account whose name is an e-mail address, logs it in and opens AccountSettingsActivity.
 * For this account settings shows no modify-password row but does have a phone row, which starts
 * AccountBindActivity. The BindAccountFragment inside, registered under "BaseAccountFragment",
 * first asks for a code for a number that is already taken and must show the already-bound error.
 * It then asks for a code for a new number and reads the sent code from lastResult. That code is
 * typed back with a password, and a fresh settings screen must then list the bound number.
 */
package com.pelvevik.coolwifi.account.kuwifi.forgetpwd;

import android.app.Activity;
import android.content.Intent;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.AccountSettingsActivity;
import com.pelvevik.coolwifi.account.Flows;
import com.pelvevik.coolwifi.account.kuwifi.AccountBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An e-mail account binds a phone from its settings; a taken number is refused; settings show the phone. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountFragmentTest {

    @Test
    public void emailAccountBindsAPhoneFromSettings() throws Exception {
        StandIns.api().addAccount("bind@example.com", 0, "abc123");
        assertTrue(Flows.login(new Intent(), "bind@example.com", "abc123").isFinishing());
        Activity settings = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // For this account the settings screen must not offer a password change.
        assertNull(Flows.withText(settings.getWindow().getDecorView(), settings.getString(R.string.account_modify_pwd)));
        Flows.clickRow(settings, settings.getString(R.string.account_settings_phone));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountBindActivity.class.getName(), intent.getComponent().getClassName());

        final AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class, intent).setup().get();
        final BindAccountFragment form = (BindAccountFragment) bind.getSupportFragmentManager()
                .findFragmentByTag("BaseAccountFragment");
        // 13800000000 exists on the server without addAccount (the login test signs into it), so
        // binding it must be refused.
        form.accountInput.setText("13800000000");
        form.getView().findViewById(R.id.get_verify_code).performClick();
        Flows.await("taken number", () -> Flows.withText(form.getView(),
                form.getString(R.string.account_bind_error_already_bond)) != null);
        form.accountInput.setText("13900000005");
        form.getView().findViewById(R.id.get_verify_code).performClick();
        // lastResult is set once the code request succeeds, and its verifyCode is the code the
        // server sent, so no SMS needs to be read.
        Flows.await("code sent", () -> form.lastResult != null);
        form.verifyInput.setText(form.lastResult.verifyCode);
        form.passwordInput.setText("pwd123");
        form.submitButton.performClick();
        Flows.await("bound", bind::isFinishing);

        // A new settings activity is built so the phone row reflects the state after binding.
        // await is used because the number may appear only after the screen loads.
        final Activity again = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        Flows.await("bound phone shown", () -> Flows.withText(again.getWindow().getDecorView(), "13900000005") != null);
    }
}
