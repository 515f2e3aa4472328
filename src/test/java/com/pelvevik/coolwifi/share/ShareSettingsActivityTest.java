/*
 * Opens ShareSettingsActivity and toggles Weibo. The first tap signs in until "Authorized"
 * appears. The second tap opens a confirmation dialog whose commit button signs out, after which
 * "Not authorized" is shown and "Authorized" is gone.
 */
package com.pelvevik.coolwifi.share;

import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings > social accounts: tapping Weibo signs in; tapping it again and confirming signs out. */
@RunWith(RobolectricTestRunner.class)
public class ShareSettingsActivityTest {

    @Test
    public void authorizesAndUnauthorizesWeibo() throws Exception {
        a_2.setClients(SHARE_MEDIA.SINA);
        View root = Robolectric.buildActivity(ShareSettingsActivity.class).setup().get()
                .getWindow().getDecorView();
        Screens.clickText(root, "Weibo");
        Screens.waitUntil("signed in", () -> Screens.findText(root, "Authorized") != null);

        Screens.clickText(root, "Weibo");
        // The second tap only asks for confirmation; signing out happens after commit is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        // Requires both that "Authorized" has gone and that "Not authorized" is shown, so the wait
        // ends only once the label has been replaced.
        Screens.waitUntil("signed out", () -> Screens.findText(root, "Authorized") == null
                && Screens.findText(root, "Not authorized") != null);
    }
}
