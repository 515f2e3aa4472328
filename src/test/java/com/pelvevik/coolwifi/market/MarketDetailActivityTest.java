/*
 * Builds MarketDetailActivity on a commodity URL at the ApiServer's host and calls its JavaScript
 * bridge directly, as the page's script would. The refused buy is checked three ways: the
 * JavaScript evaluated back into the WebView, the last view added to the window manager, and the
 * unchanged credit. For sharing, the latest dialog is compared with the one captured before
 * orderShare. Moments is then clicked, and the wait is on the order id that ends the posted target
 * URL.
 */
package com.pelvevik.coolwifi.market;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.account.UserCredits;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A commodity's page: market.buyCommodity runs the purchase, which the server refuses without
 * enough credit; the refusal is shown and handed back to the page. market.orderShare opens the
 * share dialog, and each order shared from the page posts its own link.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailActivityTest {

    @Test
    public void buyRefusedWithoutCreditAndOrderShare() throws Exception {
        ApiServer api = StandIns.api();
        UiSteps.login();
        String url = "http://" + api.host() + "commodity/detail/c2";
        Intent intent = WebBrowserActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                "Phone credit 30", url, true).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                MarketDetailActivity.class);
        final MarketDetailActivity page = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        MarketDetailActivity.MarketJsInterface market =
                (MarketDetailActivity.MarketJsInterface) shadowOf(webView).getJavascriptInterface("Kuwifi_android_market");
        int credit = UserCredits.getCredit();

        // A price of 3000 is more than the account holds. buyCommodity still returns true because
        // it only starts the purchase, and the refusal arrives later.
        assertTrue(market.buyCommodity("{\"id\":\"c2\",\"type\":1,\"name\":\"Phone credit 30\",\"desc\":\"\","
                + "\"image\":\"\",\"enable\":1,\"amount\":20,\"price\":3000}"));
        // The wait needs a dialog that has a commit button, so a dialog left from an earlier step
        // cannot pass as the confirm dialog.
        UiSteps.await("confirm dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.commit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        // The refusal reaches the page as market.commodityStatus with status 3001.
        UiSteps.await("refusal handed to the page", () -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript())
                .contains("market.commodityStatus({\"status\":3001})"));
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(page.getWindowManager());
        // The most recently added window view is taken as the toast that shows the refusal.
        View toast = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(UiSteps.withText(toast, "not enough credit") != null);
        // A refused trade must leave the local credit as it was before the buy.
        assertEquals(credit, UserCredits.getCredit());

        // Capturing the latest dialog first lets the wait tell a newly opened share dialog from
        // the confirm dialog.
        final Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(market.orderShare("{\"order_id\":\"1\",\"commodity_name\":\"Mug\"}"));
        UiSteps.await("share dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(before, ShadowDialog.getLatestDialog());

        // A second order shared from the same page posts its own link, not the first one's.
        a_2.setClients(SHARE_MEDIA.WEIXIN_CIRCLE);
        Screens.clickInDialog("Moments");
        // The first post's target URL must end in the first order's id, /1.
        UiSteps.await("order 1 posted", () -> a_2.lastPost() != null && a_2.lastPost().targetUrl.endsWith("/1"));
        assertTrue(market.orderShare("{\"order_id\":\"2\",\"commodity_name\":\"Cup\"}"));
        // Only isShowing is awaited here, since the share dialog shown may be a new one or the
        // same one shown again.
        UiSteps.await("share dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        Screens.clickInDialog("Moments");
        // Ending in /2 shows the second share posted its own order, not the first order's link.
        UiSteps.await("order 2 posted", () -> a_2.lastPost().targetUrl.endsWith("/2"));
    }
}
