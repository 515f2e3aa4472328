package com.pelvevik.coolwifi.account;

import android.content.Intent;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Edit the profile: a new nickname is uploaded, kept on the account and served at the next login. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditFragmentTest {

    @Test
    public void newNicknameIsUploadedAndServedAtNextLogin() throws Exception {
        StandIns.api().addAccount("13900000006", 3, "abc123");
        assertTrue(Flows.login(new Intent(), "13900000006", "abc123").isFinishing());
        final UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        UserInfoEditFragment form = (UserInfoEditFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("UserInfoPart4EditFragment");

        form.getView().findViewById(R.id.pvwa_nice_name).performClick();
        form.nicknameDialog.setText("Neo");
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        form.getView().findViewById(R.id.pbtn_save).performClick();
        Flows.await("saved", screen::isFinishing);
        assertEquals("Neo", AccountManager.getInstance().getAccount().getName());

        AccountManager.getInstance().logout();
        assertTrue(Flows.login(new Intent(), "13900000006", "abc123").isFinishing());
        assertEquals("Neo", AccountManager.getInstance().getAccount().getName());
    }
}
