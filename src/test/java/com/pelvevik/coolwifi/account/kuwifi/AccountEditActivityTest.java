/*
 * Checks AccountEditActivity with and without a login. After an added account logs in, picking the
 * second entry in the gender dialog must show Female, Save must upload it and close the screen,
 * and a fresh login must return Female. Without a login, the screen must finish as soon as it is
 * created.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.Intent;
import android.widget.ListView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.Flows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older profile editor: a gender picked in its dialog is uploaded and served at the next login. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditActivityTest {

    @Test
    public void pickedGenderIsUploadedAndScreenCloses() throws Exception {
        StandIns.api().addAccount("13900000008", 3, "abc123");
        assertTrue(Flows.login(new Intent(), "13900000008", "abc123").isFinishing());
        AccountEditActivity screen = Robolectric.buildActivity(AccountEditActivity.class).setup().get();

        Flows.click(screen, "Gender");
        ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The row view passed to the click is built by the adapter itself rather than taken from
        // the list's children. Position 1 must map to Female, as the next line checks.
        genders.performItemClick(genders.getAdapter().getView(1, null, genders), 1, 1);
        assertTrue(Flows.withText(screen.getWindow().getDecorView(), "Female") != null);
        Flows.click(screen, "Save");
        Flows.await("saved", screen::isFinishing);

        // Logging out and back in means the gender read next comes from the login reply, not from
        // the locally edited account.
        AccountManager.getInstance().logout();
        assertTrue(Flows.login(new Intent(), "13900000008", "abc123").isFinishing());
        assertEquals("Female", AccountManager.getInstance().getAccount().getGender());
    }

    @Test
    public void withoutLoginClosesAtOnce() {
        // The activity goes through setup and then destroy before isFinishing is read, so the
        // check passes only if the screen called finish on its own.
        assertTrue(Robolectric.buildActivity(AccountEditActivity.class).setup().destroy().get().isFinishing());
    }
}
