/*
 * Builds CreditWallTabActivity and checks that its ViewPager lists games on page 0 and apps on
 * page 1, each page showing only its own offers. The credit value, the credit item and the offer
 * lists are then checked in turn. UserCredits.setCredit changes the credit, and the title of the
 * action item must follow that change. Tapping that item opens CreditShowActivity, and tapping the
 * first game offer opens CreditWallDetailActivity with the offer and its detail URL. Both of those
 * starts are read from one ShadowActivity queue in order.
 */
package com.pelvevik.coolwifi.creditwall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.account.CreditShowActivity;
import com.pelvevik.coolwifi.account.UserCredits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The credit wall screen: games and apps pages, each of its own offers from the server, the
 * credit item that follows credit changes and opens the balance, and an offer opening its detail
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditWallTabActivityTest {

    @Test
    public void pagesListOffersAndCreditItemFollowsCredit() throws Exception {
        StandIns.api();
        CreditWallTabActivity activity = Robolectric.buildActivity(CreditWallTabActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        UiSteps.await("games page lists offers", () -> UiSteps.withText(pager.getChildAt(0), "Offer 1") != null);
        // Tapping the Apps tab label moves the pager to page 1 before the next line checks it.
        UiSteps.withText(activity.findViewById(R.id.sliding_tabs), "Apps").performClick();
        assertEquals(1, pager.getCurrentItem());
        UiSteps.await("apps page lists offers", () -> UiSteps.withText(pager.getChildAt(1), "Offer 2") != null);
        assertNull("a game offer among the apps", UiSteps.withText(pager.getChildAt(1), "Offer 1"));
        assertNull("an app offer among the games", UiSteps.withText(pager.getChildAt(0), "Offer 2"));
        // Returning to page 0 lets the games list be read later from the page that holds it.
        pager.setCurrentItem(0);

        UserCredits.setCredit(1234);
        // 1234 must be shown as "12.34", the value divided by 100 with two decimals.
        UiSteps.await("credit item retitled", () -> "12.34".equals(
                ((TextView) activity.findViewById(R.id.action_text)).getText().toString()));
        ShadowActivity shadow = shadowOf(activity);
        ((View) activity.findViewById(R.id.action_text).getParent()).performClick();
        assertEquals(CreditShowActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        ListView games = findList(pager.getChildAt(0));
        // This clicks the first row (position 0, id 0) of the first ListView found on the games
        // page.
        games.performItemClick(games.getChildAt(0), 0, 0);
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(CreditWallDetailActivity.class.getName(), detail.getComponent().getClassName());
        CreditWallItem item = detail.getParcelableExtra(CreditWallDetailActivity.EXTRA_ITEM);
        assertEquals("com.example.offer1", item.pkgName);
        // The detail Intent must carry both the parcelled offer and its detail URL in the
        // browser's EXTRA_URL.
        assertTrue(detail.getStringExtra(WebBrowserActivity.EXTRA_URL).contains("creditwall/detail/o1"));
    }

    /**
     * Searches the view tree depth-first and returns the first ListView it meets, or null when
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
