package com.pelvevik.coolwifi.share;

import android.widget.EditText;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;

/**
 * The share screen shows the saved content and the channel board; a post of the edited text to
 * Moments is reported through SocialShareTask, the reward reaches the balance and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void postOnPickedChannelIsReported() throws Exception {
        StandIns.api();
        a_2.setClients(SHARE_MEDIA.WEIXIN_CIRCLE);
        int credit = UserCredits.getCredit();
        ShareActivity activity = Robolectric.setupActivity(ShareActivity.class);
        EditText input = activity.findViewById(R.id.share_content_input);
        input.setText("Free Wi-Fi here");
        TextView count = activity.findViewById(R.id.share_word_count);
        assertEquals("125 characters left", count.getText().toString());
        Screens.clickText(activity.getWindow().getDecorView(), "Moments");
        Screens.waitUntil("reward credited", () -> UserCredits.getCredit() == credit + 10);
        Screens.waitUntil("screen closed", activity::isFinishing);
    }
}
