/*
 * Covers the invite history screen twice. For a new account with no invites, the empty text shows
 * and the second pager page loads a ranking URL. After a friend registers with the user's invite
 * code, that friend's row shows on the screen. rankingUrl finds the ranking WebView by walking the
 * view tree.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.Flows;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.share.InviteActivity;
import com.pelvevik.coolwifi.task.AccountLoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

    /** A friend who signs up with the user's invite code shows as a row: name, credit and point. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invitedFriendShowsItsRow() throws Throwable {
        Screens.login();
        // With the stored code cleared, the test waits until the invite screen shows a six-digit
        // code.
        UserCredits.setInviteCode(null);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        final TextView code = invite.findViewById(R.id.invite_code);
        Flows.await("invite code", () -> code.getText().toString().matches("\\d{6}"));
        // The friend's registration carries the code shown on the invite screen, and onRun runs on
        // the test thread, so it has finished before MyInviteActivity opens.
        AccountLoginTask register = new AccountLoginTask("friend@example.com", Account.TYPE_KUWIFI, "abc123", true);
        register.setVerification(null, null, code.getText().toString());
        register.onRun();

        final MyInviteActivity screen = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        final View root = screen.getWindow().getDecorView();
        Flows.await("row shown", () -> Flows.withText(root, "friend@example.com") != null);
        // The row is the parent of the friend's name text; name, credit and point must each be on
        // screen within it.
        View row = (View) Flows.withText(root, "friend@example.com").getParent();
        for (int id : new int[] {R.id.name, R.id.credit, R.id.point}) {
            Flows.assertOnScreen(screen.getResources().getResourceEntryName(id), row.findViewById(id));
        }
    }

    /**
     * Depth-first search that returns the first WebView URL containing page/invite/rank, or null
     * if none has loaded yet; a WebView holding any other URL does not stop the search.
     */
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
