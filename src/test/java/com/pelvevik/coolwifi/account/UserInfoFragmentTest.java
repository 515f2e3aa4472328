/*
 * Walks the Me tab first logged out, then logged in. Before login, the name reads the
 * click-to-login text, the orders entry starts AccountLoginActivity, and settings and messages
 * open without a login. The login intent started by the orders entry is then fed to Flows.login,
 * so the login runs as the user reached it. After the reply, the tab shows a balance from the
 * server and the name Tester, and the menu entries open their screens. Finally, a pushed
 * USER_MESSAGE must make an unread badge reading 1 appear.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.MyMarksActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.SettingsActivity;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.market.OrderListActivity;
import com.pelvevik.coolwifi.push.PushManager;
import com.pelvevik.coolwifi.push.PushMessageActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: its icon opens Settings; entries that need a login open the login screen; after it, the balance and the menu. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    /**
     * Clears the stored account, so the Me tab starts logged out.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.api();
        AccountManager.getInstance().clearAccount();
    }

    @Test
    public void meTabAsksLoginThenShowsBalanceMenuAndMessageBadge() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.TAB_TO_SELECT_KEY, "UserInfoFragment")).setup().get();
        ShadowActivity shadow = shadowOf(main);
        final TextView name = (TextView) main.findViewById(R.id.tv_name);
        assertEquals(main.getString(R.string.account_click_login), name.getText().toString());
        Screens.touch(main.findViewById(R.id.setting));
        assertEquals(SettingsActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        Flows.click(main, main.getString(R.string.user_info_order));
        Intent login = shadow.getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        // Messages open their screen directly even while logged out, unlike orders.
        Flows.click(main, main.getString(R.string.user_info_message));
        assertEquals(PushMessageActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Passes the very intent the orders entry started, so the login screen receives whatever
        // that entry put on it.
        Flows.login(login, "13800000000", "123456");
        final TextView money = (TextView) main.findViewById(R.id.tv_money);
        // Polls until the balance leaves 0.00, the text shown before the login reply is applied.
        Flows.await("balance from the server", () -> !"0.00".equals(money.getText().toString()));
        assertEquals("Tester", name.getText().toString());
        Flows.click(main, main.getString(R.string.user_info_order));
        assertEquals(OrderListActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        Flows.click(main, main.getString(R.string.user_info_marked_wifi));
        assertEquals(MyMarksActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // Push handling is enabled before PushAgent.deliver. The badge is any TextView in the
        // window reading exactly 1, polled for up to 15 s.
        PushManager.getInstance().enable();
        PushAgent.deliver("{\"action\":\"USER_MESSAGE\",\"data\":{\"id\":9,\"title\":\"Hi\","
                + "\"content\":\"A message\",\"type\":0,\"timestamp\":1700000000}}");
        Flows.await("unread badge", () -> Flows.withText(main.getWindow().getDecorView(), "1") != null);
    }
}
