/*
 * Starts PresetLoader and waits until the banner preset is stored, then opens MainActivity on the
 * Explore tab. The banner ViewPager, the list and the "Turntable" item are then checked once the
 * server's items arrive. Turntable, Market and the fortune wheel are each clicked, and the started
 * intents are read in order from one ShadowActivity. The fortune wheel is clicked twice, first
 * logged out and then after UiSteps.login, to show that it needs an account.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginActivity;
import com.pelvevik.coolwifi.market.MarketActivity;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.preset.PresetLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Explore tab: the preset's banners, Market and wheel buttons, and the server's items opened through their commands. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    @Test
    public void exploreTabShowsServerItemsAndOpensTheirScreens() throws Exception {
        String host = StandIns.api().host();
        PresetLoader.start();
        // The tab reads the stored preset when it is built, so the activity is created only after
        // the banner preset exists.
        UiSteps.await("presets stored", () -> PresetDataTask.getString("banner", null) != null);
        // The tab key is given as the literal "key_tab_to_select" string; no component is set
        // because buildActivity supplies one.
        Intent start = new Intent().putExtra("key_tab_to_select", "ExploreFragment");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        final View root = main.getWindow().getDecorView();
        UiSteps.await("explore items from the server", () -> UiSteps.withText(root, "Turntable") != null);
        assertTrue(root.findViewById(R.id.convenient_banner).isShown());
        // The banner widget's first child is its ViewPager, whose adapter count is the number of
        // banners.
        ViewPager banners = (ViewPager) ((ViewGroup) root.findViewById(R.id.convenient_banner)).getChildAt(0);
        assertEquals("the stand-in's banners", 2, banners.getAdapter().getCount());
        ListView list = (ListView) root.findViewById(R.id.list);
        // The first list item comes from the server, and its title reads "Events".
        assertEquals("Events", ((ExploreItem2) list.getAdapter().getItem(0)).getTitle());

        ShadowActivity shadow = shadowOf(main);
        // The item's command opens WebBrowserActivity with a URL on the same host as
        // StandIns.api().
        UiSteps.click(root, "Turntable");
        Intent command = shadow.getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), command.getComponent().getClassName());
        assertEquals("http://" + host + "activity/turntable/", command.getStringExtra(WebBrowserActivity.EXTRA_URL));

        root.findViewById(R.id.market).performClick();
        assertEquals(MarketActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // While logged out, the wheel leads to AccountLoginActivity instead of the wheel page.
        root.findViewById(R.id.fortune_wheel).performClick();
        assertEquals(AccountLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        UiSteps.login();
        root.findViewById(R.id.fortune_wheel).performClick();
        // After login, the same button opens EnhancedBrowserActivity at
        // ExploreFragment.TURNTABLE_URL.
        Intent wheel = shadow.getNextStartedActivity();
        assertEquals(EnhancedBrowserActivity.class.getName(), wheel.getComponent().getClassName());
        assertEquals(ExploreFragment.TURNTABLE_URL, wheel.getStringExtra(WebBrowserActivity.EXTRA_URL));
        assertTrue(ExploreFragment.TURNTABLE_URL.startsWith("http://"));
    }
}
