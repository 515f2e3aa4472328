/*
 * Opens AwardDialogController's award dialog on a bare Activity after SHARE_MEDIA.WEIXIN_CIRCLE is
 * passed to a_2.setClients, taps the "Moments" entry, and waits for the dialog to close. It then
 * checks that the latest toast starts with "Rewards:" and that the controller is no longer
 * registered on the default EventBus.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Activity;

import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.a_2;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The award dialog: sharing to Moments reports the share (type 3); the server's reward closes the
 * dialog with the reward toast, and the closed dialog stops listening for results.
 */
@RunWith(RobolectricTestRunner.class)
public class AwardDialogControllerTest {

    @Test
    public void momentsShareClaimsRewardAndCloses() throws Exception {
        StandIns.api();
        a_2.setClients(SHARE_MEDIA.WEIXIN_CIRCLE);
        Activity activity = Robolectric.setupActivity(Activity.class);
        AwardDialogController controller = new AwardDialogController(activity);
        controller.showAward();
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Moments");
        Screens.waitUntil("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast text is also the assertion message, so a failure shows what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Rewards:"));
        assertFalse(EventBus.getDefault().isRegistered(controller));
    }
}
