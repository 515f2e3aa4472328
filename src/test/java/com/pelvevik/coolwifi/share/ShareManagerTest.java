/*
 * Opens EnhancedBrowserActivity with a share-action JSON extra and taps the last action in the
 * action bar to open the share channel dialog. After Moments is picked, the test waits for the
 * credit balance to rise by 10 and checks that the dialog has closed.
 */
package com.pelvevik.coolwifi.share;

import android.content.Intent;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.account.UserCredits;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;

/**
 * A page with share info: Share in the action bar opens the channel dialog; a post to Moments is
 * reported through SocialShareTask and the server's reward reaches the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void sharedPostIsReportedAndRewarded() throws Exception {
        StandIns.api();
        a_2.setClients(SHARE_MEDIA.WEIXIN_CIRCLE);
        // The balance is read before sharing, so the credit + 10 check measures only the reward
        // for this share.
        int credit = UserCredits.getCredit();
        // The share JSON gives title, content, url and img_url; its url points at the server host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnhancedBrowserActivity.class)
                .putExtra(EnhancedBrowserActivity.EXTRA_SHARE_ACTION, "{\"title\":\"T\",\"content\":\"C\","
                        + "\"url\":\"http://" + StandIns.api().host() + "\",\"img_url\":\"\"}");
        EnhancedBrowserActivity activity = Robolectric.buildActivity(EnhancedBrowserActivity.class, intent)
                .setup().get();
        ViewGroup actions = activity.findViewById(R.id.action_container);
        // The share action is taken to be the last child of the action container.
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        Screens.clickInDialog("Moments");
        Screens.waitUntil("reward credited", () -> UserCredits.getCredit() == credit + 10);
        // By the time the reward has arrived, the dialog must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
