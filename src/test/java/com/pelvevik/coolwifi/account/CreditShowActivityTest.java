/*
 * Logs in an added account with the Me tab open and waits for the balance text to read 2.00. It
 * then follows the balance and level areas to CreditShowActivity and MemberCenterActivity,
 * building each from the intent the Me tab started. The balance page must show the major part of
 * the amount and load the credit detail URL carrying login=3_. The member centre must show
 * UserCredits.getPoint() as text.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Credits and level from the Me tab: the balance page shows the balance the server gave and its
 * detail page for the account; the member centre shows the account's fuel.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditShowActivityTest {

    @Test
    public void balanceAndLevelPagesShowTheServersValues() throws Exception {
        StandIns.api().addAccount("13900000010", 3, "abc123");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.TAB_TO_SELECT_KEY, "UserInfoFragment")).setup().get();
        Flows.login(new Intent(), "13900000010", "abc123");
        final TextView money = (TextView) main.findViewById(R.id.tv_money);
        // The Me tab updates only after the login reply, so the balance is polled rather than read
        // once. The 2.00 shown on the tab appears as "2" in balance_major on the balance page.
        Flows.await("balance", () -> "2.00".equals(money.getText().toString()));

        // Each click on the Me tab queues one started intent, read straight after it so the queue
        // stays in step with the clicks.
        main.findViewById(R.id.ll_money).performClick();
        Intent credit = shadowOf(main).getNextStartedActivity();
        CreditShowActivity balance = Robolectric.buildActivity(CreditShowActivity.class, credit).setup().get();
        assertEquals("2", ((TextView) balance.findViewById(R.id.balance_major)).getText().toString());
        String detail = shadowOf((WebView) balance.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(detail, detail.contains(main.getString(R.string.credit_detail_url)) && detail.contains("login=3_"));

        main.findViewById(R.id.ll_point).performClick();
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberCenterActivity.class.getName(), level.getComponent().getClassName());
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class, level).setup().get();
        // The fuel text must equal UserCredits.getPoint(), and that value must be above zero, so
        // an empty default of 0 cannot pass.
        assertEquals(String.valueOf(UserCredits.getPoint()),
                ((TextView) center.findViewById(R.id.engine_oil_text)).getText().toString());
        assertTrue(UserCredits.getPoint() > 0);
    }
}
