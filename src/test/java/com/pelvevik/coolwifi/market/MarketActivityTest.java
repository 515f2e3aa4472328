/*
 * Runs MarketActivity, OrderListActivity and the login flow against the ApiServer from
 * StandIns.api(). Each step polls with UiSteps.await until the screens show what the server sent.
 * Commodities are found by their row text: tapBuy climbs from a name to the nearest ancestor
 * holding a submit button and returns the latest dialog, and MarketTabActivityTest reuses it.
 * shareDialog stays null until a visible dialog offering Moments is shown. Server progress is
 * checked through the action names in api.actions, credittrade and then tradeconfirm.
 */
package com.pelvevik.coolwifi.market;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.Flows;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The market: commodity tabs from the server; buying a commodity goes through the login and
 * bind check, the confirm dialog, the trade on the server (credit goes down), the mandatory
 * share and the trade confirmation; the order then shows in the order list. A login that a buy
 * asked for brings the account's balance to the title and the purchase. The flash sale lists
 * its commodities in sections by start time.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

    @Test
    public void buyWithMandatoryShareThenOrderListed() throws Exception {
        ApiServer api = StandIns.api();
        a_2.setClients(SHARE_MEDIA.WEIXIN_CIRCLE);
        UiSteps.login();
        final MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        final View root = market.getWindow().getDecorView();
        UiSteps.await("commodity tabs", () -> UiSteps.withText(root.findViewById(R.id.sliding_tabs), "Gifts") != null);
        // The balance is read only after it reaches the server's figure. For example, with 200
        // here and the Mug priced at 200, the trade must leave exactly credit - 200.
        UiSteps.await("balance from the server", () -> UserCredits.getCredit() >= 200);
        int credit = UserCredits.getCredit();
        UiSteps.click(root.findViewById(R.id.sliding_tabs), "Gifts");
        UiSteps.await("gifts listed", () -> UiSteps.withText(root, "Mug") != null);
        // The detail page goes over https, with the identity.
        Screens.clickText(root, "Mug");
        // getNextStartedActivity takes the detail page's intent off the queue, so the later
        // started-activity checks see only newer ones.
        String detail = shadowOf(market).getNextStartedActivity().getStringExtra("url");
        // The detail URL must use https and carry a uid query, whatever scheme the server gave.
        assertTrue(detail, detail.startsWith("https://" + api.host() + "commodity/detail/"));
        assertTrue(detail, detail.contains("uid="));

        Dialog confirm = tapBuy(root, "Mug");
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("Mug"));
        confirm.findViewById(R.id.commit).performClick();
        // The share dialog is the sign that the trade finished, so credittrade is already recorded
        // once it shows.
        UiSteps.await("trade done, share asked", () -> shareDialog() != null);
        assertTrue(api.actions.contains("credittrade"));
        assertEquals(credit - 200, UserCredits.getCredit());

        // Choosing Moments completes the mandatory share, and only after that is tradeconfirm
        // awaited.
        UiSteps.click(shareDialog().getWindow().getDecorView(), "Moments");
        UiSteps.await("trade confirmed after the share", () -> api.actions.contains("tradeconfirm"));

        // A fresh OrderListActivity loads the orders from the server, so the Mug row proves the
        // confirmed order was stored.
        final OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        UiSteps.await("order listed", () -> UiSteps.withText(orders.getWindow().getDecorView(), "Mug") != null);
        Screens.clickText(orders.getWindow().getDecorView(), "Mug");
        String order = shadowOf(orders).getNextStartedActivity().getStringExtra("url");
        assertTrue(order, order.startsWith("https://" + api.host() + "order/detail/"));
        assertTrue(order, order.contains("uid="));
    }

    @Test
    public void loginFromABuyShowsAndUsesTheBalance() throws Exception {
        // The account is registered on the server, then the local account is cleared, so the buy
        // below has no login and must ask for one.
        StandIns.api().addAccount("13900000011", 3, "abc123");
        AccountManager.getInstance().clearAccount();
        final MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        final View root = market.getWindow().getDecorView();
        UiSteps.await("commodity tabs", () -> UiSteps.withText(root.findViewById(R.id.sliding_tabs), "Gifts") != null);
        UiSteps.click(root.findViewById(R.id.sliding_tabs), "Gifts");
        UiSteps.await("gifts listed", () -> UiSteps.withText(root, "Mug") != null);

        tapBuy(root, "Mug");
        // With no login, tapping buy starts AccountLoginActivity instead of opening the confirm
        // dialog.
        Intent login = shadowOf(market).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        // Flows.login fills in and submits the form, and the login screen must be finishing
        // afterwards.
        assertTrue(Flows.login(login, "13900000011", "abc123").isFinishing());
        // The first login gives the new account 2.00, the Mug's price.
        UiSteps.await("balance in the title", () -> UiSteps.withText(root.findViewById(R.id.title_bar), "2.00") != null);
        // Now logged in with enough balance, the same tap opens the confirm dialog.
        Dialog confirm = tapBuy(root, "Mug");
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("Mug"));
    }

    @Test
    public void flashSaleGroupedByStartTime() throws Exception {
        StandIns.api();
        final MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        final View root = market.getWindow().getDecorView();
        UiSteps.await("commodity tabs", () -> UiSteps.withText(root.findViewById(R.id.sliding_tabs), "Flash sale") != null);
        UiSteps.click(root.findViewById(R.id.sliding_tabs), "Flash sale");
        UiSteps.await("flash sale listed", () -> UiSteps.withText(root, "Flash sale mug") != null);
        assertNotNull(UiSteps.withText(root, "On sale now"));
        View list = UiSteps.withText(root, "Flash sale mug");
        // Climbs from the row's text view up to the ListView that holds it.
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        // The sale on now and the one that starts two hours later: a section each.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) list).getAdapter();
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter, and the
        // CountdownHeaderAdapter is reached through getWrappedAdapter.
        assertEquals(2, ((CountdownHeaderAdapter) adapter.getWrappedAdapter()).getSectionCount());
    }

    /** Taps the buy button in the commodity's row; the confirm dialog that it opens, if any. */
    static Dialog tapBuy(View root, String name) {
        // Starts at the view showing the commodity's name.
        View row = UiSteps.withText(root, name);
        // The first ancestor whose subtree holds R.id.submit is that commodity's own row, since
        // each row carries its own button.
        while (row.findViewById(R.id.submit) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.submit).performClick();
        // When the tap starts the login screen instead, no dialog opens, and this may return an
        // earlier dialog or null. loginFromABuyShowsAndUsesTheBalance therefore ignores the value
        // there.
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog shareDialog() {
        // ShadowDialog keeps every dialog ever shown, so closed ones are skipped and the one
        // offering Moments is picked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && UiSteps.withText(dialog.getWindow().getDecorView(), "Moments") != null) {
                return dialog;
            }
        }
        // Returning null lets the await keep polling until the share dialog opens.
        return null;
    }
}
