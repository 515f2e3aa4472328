/*
 * Drives the login flow with Robolectric: a UserTaskActivity built with no stored account finishes
 * and starts AccountLoginActivity. The Intent it started is taken from the shared
 * ShadowApplication queue and handed to Flows.login once per attempt, and each call returns the
 * screen it built for that attempt. Assertions read that screen's views and finishing state, while
 * the application queue records, in order, which screens each attempt started. setUp runs before
 * the test so the server is set up afresh and no account is stored.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.Flows;
import com.pelvevik.coolwifi.account.UserTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen that needs a login opens the login screen (fields labelled, password masked) and closes;
 * the server refuses a wrong password and an unknown account; after a login the asking screen
 * opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.api();
        // The first assertions depend on no account being stored, since only then does
        // UserTaskActivity hand over to the login screen.
        AccountManager.getInstance().clearAccount();
    }

    @Test
    public void loginRefusesWrongPasswordAndUnknownAccountThenReopensTheAskingScreen() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Activity tasks = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        // UserTaskActivity finishes as soon as setup completes, and the Intent it started is read
        // from the application's queue rather than from the activity.
        assertTrue(tasks.isFinishing());
        Intent login = app.getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());

        // Every attempt reuses this one login Intent. Here the password is wrong, so the screen
        // stays open and the label is read from the tv_label child inside the R.id.account view.
        AccountLoginActivity screen = Flows.login(login, "13800000000", "654321");
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.account_login_account_hint),
                ((TextView) screen.findViewById(R.id.account).findViewById(R.id.tv_label)).getText().toString());
        assertEquals(screen.getString(R.string.account_login_pwd_hint),
                screen.passwordInput.getEditText().getHint().toString());
        assertTrue("password masked", screen.passwordInput.getEditText().getTransformationMethod()
                instanceof PasswordTransformationMethod);
        assertNotNull("wrong password shown", Flows.withText(screen.getWindow().getDecorView(),
                screen.getString(R.string.login_wrong_password_hint)));
        // After the refusal, focus must be back in the password field so the user can retype it.
        assertTrue("password field focused", screen.passwordInput.getEditText().hasFocus());

        // An unknown number shows no error on the login screen. Instead it starts the register
        // screen and passes the number along as the account_name CharSequence extra.
        Flows.login(login, "13900000001", "123456");
        Intent register = app.getNextStartedActivity();
        assertEquals(AccountRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13900000001", register.getCharSequenceExtra("account_name").toString());

        screen = Flows.login(login, "13800000000", "123456");
        // The successful attempt finishes with result code 2. Because the register Intent was
        // already taken from the queue, the next started activity must be the asking screen opened
        // again.
        assertTrue(screen.isFinishing());
        assertEquals(2, shadowOf(screen).getResultCode());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("13800000000", com.pelvevik.coolwifi.account.AccountUtils.getKuwifiAccountName());
        assertEquals(UserTaskActivity.class.getName(),
                app.getNextStartedActivity().getComponent().getClassName());
    }
}
