package com.pelvevik.coolwifi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.pelvevik.coolwifi.account.Flows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My invites: the history loads from the server (none yet), and the ranking tab opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteActivityTest {

    @Test
    public void historyLoadsThenRankingTabOpensItsPage() throws Exception {
        StandIns.api().addAccount("13900000008", 3, "abc123");
        assertTrue(Flows.login(new Intent(), "13900000008", "abc123").isFinishing());
        final MyInviteActivity screen = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        final View root = screen.getWindow().getDecorView();
        Flows.await("empty history shown", () -> {
            View empty = Flows.withText(root, screen.getString(R.string.my_invite_empty));
            return empty != null && empty.isShown();
        });

        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        Flows.await("ranking page", () -> rankingUrl(root) != null);
    }

    private static String rankingUrl(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            return url != null && url.contains("page/invite/rank") ? url : null;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String url = rankingUrl(((android.view.ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
