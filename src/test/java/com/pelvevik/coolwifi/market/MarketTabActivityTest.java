/*
 * Builds MarketTabActivity from an intent carrying key_tab_flag_to_select, as a server command
 * would, and waits on the pager and row text that server data fills in. The second test raises the
 * balance locally with UserCredits.addCreditAndPoint once the server's balance has arrived. It
 * then reuses MarketActivityTest.tapBuy to reach the confirm dialog.
 */
package com.pelvevik.coolwifi.market;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.account.UserCredits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The market as a server command opens it: its tab fragment with the credit item, on the tab the
 * command names; a purchase checks the balance that a credit change left.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTabActivityTest {

    @Test
    public void opensOnTheNamedTypeWithCreditItem() throws Exception {
        StandIns.api();
        // The tab is named by a string; "2" must select pager item 2, the third of the three tabs.
        Intent command = new Intent().putExtra("key_tab_flag_to_select", "2");
        final MarketTabActivity activity = Robolectric.buildActivity(MarketTabActivity.class, command).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The tabs come from the server, so the selection is checked only once the adapter exists
        // and holds all three.
        UiSteps.await("tabs from the server", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.action_text));
    }

    @Test
    public void purchaseChecksTheBalanceAfterACreditChange() throws Exception {
        UiSteps.login();
        Intent command = new Intent().putExtra("key_tab_flag_to_select", "1");
        final MarketTabActivity activity = Robolectric.buildActivity(MarketTabActivity.class, command).setup().get();
        final View root = activity.getWindow().getDecorView();
        UiSteps.await("phone credit listed", () -> UiSteps.withText(root, "Phone credit 10") != null);
        // Adding only after the server's 200 has arrived gives 200 + 800 = 1000. The purchase is
        // then checked against that sum, and a confirm dialog rather than a shortfall shows it.
        UiSteps.await("balance from the server", () -> UserCredits.getCredit() == 200);
        UserCredits.addCreditAndPoint(800, 0);
        Dialog confirm = MarketActivityTest.tapBuy(root, "Phone credit 10");
        assertNotNull("confirm dialog, no shortfall", confirm);
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("Phone credit 10"));
    }
}
