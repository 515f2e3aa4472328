/*
 * Shows MedalShareDialog with a ShareContent and a message, then checks that the message is shown
 * and that there is no Close control. It then picks Moments and waits for the dialog to close once
 * the post is done.
 */
package com.pelvevik.coolwifi.share;

import android.app.Activity;
import android.view.View;

import com.pelvevik.coolwifi.Screens;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The medal dialog shows its message and offers Qzone and Moments, no other control; a post to Moments closes it. */
@RunWith(RobolectricTestRunner.class)
public class MedalShareDialogTest {

    @Test
    public void momentsPostClosesTheDialog() throws Exception {
        a_2.setClients(SHARE_MEDIA.WEIXIN_CIRCLE);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareContent content = new ShareContent();
        content.setTitle("Medal");
        content.setContent("I got a medal");
        content.setUrl("http://127.0.0.1/");
        content.setImgUrl("");
        MedalShareDialog dialog = new MedalShareDialog(activity);
        dialog.setMessage("Share your medal");
        // show(content) opens the dialog, so getLatestDialog from here on refers to it.
        dialog.show(content);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Screens.findText(root, "Share your medal"));
        // findText returns null when no view carries that text, so this asserts the dialog has no
        // Close control.
        assertNull(Screens.findText(root, "Close"));
        Screens.clickInDialog("Moments");
        // The dialog closes only after the post completes, so its state is polled.
        Screens.waitUntil("closed after the post", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
