/*
 * Builds CreditIntroActivity, clicks the view whose text is Help through Screens.clickText, and
 * checks the intent that click started.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** How to earn points: Help in the action bar opens the help page in the app's browser. */
@RunWith(RobolectricTestRunner.class)
public class CreditIntroActivityTest {

    @Test
    public void helpOpensHelpPage() throws Exception {
        CreditIntroActivity activity = Robolectric.buildActivity(CreditIntroActivity.class).setup().get();
        Screens.clickText(activity.getWindow().getDecorView(), "Help");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // The URL extra must equal the active_point_help_url string resource. It is read through
        // the activity so the same configuration applies.
        assertEquals(activity.getString(R.string.active_point_help_url),
                page.getStringExtra(WebBrowserActivity.EXTRA_URL));
    }
}
