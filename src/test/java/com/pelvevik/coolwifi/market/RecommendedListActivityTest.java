package com.pelvevik.coolwifi.market;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The flash-sale list (MarketTabFragment2, CommodityListFragment2): one tab per start time, each
 * titled with the start's clock time and its state, and a counting header over its commodities;
 * a type opens that type's list alone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedListActivityTest {

    @Test
    public void flashSaleTabsByStartTimeWithCountdown() throws Exception {
        StandIns.api();
        RecommendedListActivity activity = Robolectric.buildActivity(RecommendedListActivity.class).setup().get();
        final View tabs = activity.findViewById(R.id.sliding_tabs);
        UiSteps.await("tab of the sale on now", () -> UiSteps.withText(tabs, "On sale now") != null);
        String onSale = ((TextView) UiSteps.withText(tabs, "On sale now")).getText().toString();
        String upcoming = ((TextView) UiSteps.withText(tabs, "Coming soon")).getText().toString();
        // Clock times of the server's hourly starts, two hours apart.
        int hour = Integer.parseInt(onSale.replaceAll("(?s)Starts at (\\d+):00\nOn sale now", "$1"));
        assertEquals("Starts at " + (hour + 2) % 24 + ":00\nComing soon", upcoming);
        View pager = activity.findViewById(R.id.pager);
        assertNotNull(UiSteps.withText(pager, "Flash sale mug"));
        assertNotNull(UiSteps.withText(pager, "Starts in "));

        Intent gifts = new Intent().putExtra(RecommendedListActivity.EXTRA_COMMODITY_TYPE, 2)
                .putExtra(RecommendedListActivity.EXTRA_COMMODITY_NAME, "Gifts");
        final RecommendedListActivity list = Robolectric.buildActivity(RecommendedListActivity.class, gifts).setup().get();
        UiSteps.await("one type listed", () -> UiSteps.withText(list.getWindow().getDecorView(), "Mug") != null);
        assertNotNull(UiSteps.withText(list.findViewById(R.id.title_bar), "Gifts"));
    }
}
