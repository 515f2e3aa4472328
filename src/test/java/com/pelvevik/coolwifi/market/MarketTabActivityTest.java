package com.pelvevik.coolwifi.market;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The market as a server command opens it: its tab fragment with the credit item, on the tab the command names. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabActivityTest {

    @Test
    public void opensOnTheNamedTypeWithCreditItem() throws Exception {
        StandIns.api();
        Intent command = new Intent().putExtra("key_tab_flag_to_select", "2");
        final MarketTabActivity activity = Robolectric.buildActivity(MarketTabActivity.class, command).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        UiSteps.await("tabs from the server", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.action_text));
    }
}
