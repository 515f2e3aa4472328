/*
 * Shows MedalSharePanel with a title and a ShareCallback that records each result as
 * "channel:success". After the "Wx circle" button is tapped, the test waits for the panel to close
 * and expects exactly one successful result on CHANNEL_WXCIRCLE.
 */
package com.pelvevik.coolwifi.share;

import android.app.Activity;

import com.pelvevik.coolwifi.Screens;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The medal panel shows its title; Moments posts the medal, closes the panel and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class MedalSharePanelTest {

    @Test
    public void momentsPostReachesTheListener() throws Exception {
        a_2.setClients(SHARE_MEDIA.WEIXIN_CIRCLE);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareContent medal = new ShareContent();
        medal.setTitle("Medal");
        medal.setContent("I got a medal");
        medal.setUrl("http://127.0.0.1/");
        medal.setImgUrl("");
        // Each result is appended here, so a second or failed result would change the string and
        // fail the final equality check.
        final StringBuilder results = new StringBuilder();
        MedalSharePanel panel = new MedalSharePanel(activity);
        // The icon is null; only the title is checked.
        panel.setIconAndTitle(null, "Share your medal");
        panel.setListener(new ShareCallback() {
            public boolean onShareStarted() {
                return false;
            }

            // Records the channel and the outcome, for example "3:true" if the channel constant
            // were 3.
            public boolean onShareResult(int channel, boolean success) {
                results.append(channel).append(':').append(success);
                return false;
            }

            public void onShareCancelled() {
            }
        });
        panel.showMedal(medal);
        assertNotNull(Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Share your medal"));
        // The panel labels this channel "Wx circle", while the dialog test finds the same channel
        // under "Moments".
        Screens.clickInDialog("Wx circle");
        Screens.waitUntil("closed after the post", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Requires exactly one result: the Moments channel, reported as successful.
        assertEquals(ShareContent.CHANNEL_WXCIRCLE + ":true", results.toString());
    }
}
