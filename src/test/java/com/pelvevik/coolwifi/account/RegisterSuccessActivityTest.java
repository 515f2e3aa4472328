/*
 * Builds RegisterSuccessActivity directly from an intent carrying key_credit 200 and key_message
 * "register", then checks what it shows and where its buttons lead. The credit text must contain
 * TaskRuleManager.formatCashWithLabel(200), so the page and that formatter must format the amount
 * the same way.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-up award page as a third-party login opens it: award, message, invite and finish. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSuccessActivityTest {

    @Test
    public void showsAwardAndInviteAsksLoginAndFinishCloses() {
        RegisterSuccessActivity screen = Robolectric.buildActivity(RegisterSuccessActivity.class,
                new Intent().putExtra("key_credit", 200).putExtra("key_message", "register")).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.credit)).getText().toString()
                .contains(TaskRuleManager.formatCashWithLabel(200)));
        assertEquals("register", ((TextView) screen.findViewById(R.id.message)).getText().toString());

        // No login is done in this test, and the invite entry is expected to start
        // AccountLoginActivity rather than the invite screen. The finish button must then finish
        // the page.
        Flows.click(screen, "Invite friends and earn ¥1");
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.finish).performClick();
        assertTrue(screen.isFinishing());
    }
}
