package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.net.js.UserJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Check-in: a login checks in when one is due and the Me tab shows "checked in"; the Me tab opens
 * the check-in page, whose check-in call then only says it is done for today.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

    @Test
    public void checkInPageChecksInOncePerDay() throws Exception {
        StandIns.api().addAccount("13900000009", 3, "abc123");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.TAB_TO_SELECT_KEY, "UserInfoFragment")).setup().get();
        // logging in checks in at once when a check-in is due
        Flows.login(new Intent(), "13900000009", "abc123");
        final TextView title = (TextView) main.findViewById(R.id.tv_check_in_hint);
        Flows.await("checked in after login", () ->
                main.getString(R.string.menu_checked_in_title_false).equals(title.getText().toString()));

        main.findViewById(R.id.ll_check_in).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckInActivity.class.getName(), page.getComponent().getClassName());
        CheckInActivity screen = Robolectric.buildActivity(CheckInActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(main.getString(R.string.menu_checkin_url)));

        assertFalse("no second check-in today", new UserJSInterface(web).checkin("{}"));
        assertEquals(main.getString(R.string.check_in_done_tip), ShadowToast.getTextOfLatestToast());
    }
}
