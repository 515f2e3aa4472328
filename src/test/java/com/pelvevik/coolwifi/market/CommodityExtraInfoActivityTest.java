/*
 * Drives a free commodity's purchase from the page's JavaScript bridge through
 * CommodityExtraInfoActivity and back. The test calls buyCommodity with a commodity whose
 * extra_info lists one phone key, then waits until a started-for-result activity appears. It
 * builds the form from that captured intent, fills and submits it, and delivers the form's result
 * intent to the page with receiveResult. The trade count is read from the ApiServer's recorded
 * actions before that hand-back, so the wait needs exactly one new credittrade.
 */
package com.pelvevik.coolwifi.market;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.ui.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A free commodity that needs extra details: the purchase asks for them on the extra-info screen, which
 * hands the filled commodity back, and the trade is then sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityExtraInfoActivityTest {

    @Test
    public void extraInfoFilledThenTradeSent() throws Exception {
        final ApiServer api = StandIns.api();
        UiSteps.login();
        Application app = RuntimeEnvironment.getApplication();
        // setClass sends the browser-style intent to MarketDetailActivity while keeping the title
        // and URL extras that createIntent put on it.
        Intent intent = WebBrowserActivity.createIntent(app, "Flash sale mug", "http://" + api.host()
                + "commodity/detail/c4", true).setClass(app, MarketDetailActivity.class);
        MarketDetailActivity page = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        // The page registers its bridge under the name Kuwifi_android_market, and the test calls
        // it as the page's script would.
        MarketDetailActivity.MarketJsInterface market = (MarketDetailActivity.MarketJsInterface)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("Kuwifi_android_market");
        // price 0 makes it free. The extra_info hint is the text the form must show, and its
        // single phone key yields one input row.
        market.buyCommodity("{\"id\":\"c4\",\"type\":0,\"name\":\"Flash sale mug\",\"desc\":\"\",\"image\":\"\","
                + "\"enable\":1,\"amount\":3,\"price\":0,\"extra_info\":{\"hint\":\"Where to send it\","
                + "\"keys\":[{\"key\":\"phone\",\"label\":\"Phone\"}]}}");
        UiSteps.await("details asked", () -> shadowOf(page).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CommodityExtraInfoActivity.class.getName(), ask.intent.getComponent().getClassName());
        CommodityExtraInfoActivity form = Robolectric.buildActivity(CommodityExtraInfoActivity.class, ask.intent).setup().get();
        assertNotNull(UiSteps.withText(form.getWindow().getDecorView(), "Where to send it"));
        ((InputView) ((ViewGroup) form.findViewById(R.id.edit_container)).getChildAt(0)).setText("13800000000");
        form.findViewById(R.id.submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent filled = shadowOf(form).getResultIntent();
        // The filled commodity comes back as the commodity_info parcelable. Its first extra info
        // must carry the typed number.
        CommodityInfo commodity = filled.getParcelableExtra("commodity_info");
        assertEquals("13800000000", commodity.getExtraInfos().get(0).value);

        // Counting credittrade before the result is delivered means an earlier trade cannot
        // satisfy the wait below.
        final int trades = Collections.frequency(api.actions, "credittrade");
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, filled);
        UiSteps.await("trade sent with the details", () -> Collections.frequency(api.actions, "credittrade") == trades + 1);
    }
}
