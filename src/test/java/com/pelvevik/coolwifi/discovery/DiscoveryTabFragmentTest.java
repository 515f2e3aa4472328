/*
 * Opens MainActivity on the Discover tab with a page flag, then checks that the flag selects the
 * pager page and is removed from the intent once used. It then cuts the connection through
 * Robolectric's ConnectivityManager shadow and a CONNECTIVITY_ACTION broadcast. The notice must
 * appear, and after it is clicked, a second broadcast must not bring it back. Screens.withText
 * searches the whole decor view for visible text after each main-looper idle.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover tab: key_tab_flag_to_select picks its page, and losing the connection shows the
 * closable notice, which stays closed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabFragmentTest {

    private static final String NOTICE = "No network connection. Tap to close";

    @Test
    public void tabFlagSelectsPageAndDisconnectShowsNotice() throws Exception {
        StandIns.api();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_TO_SELECT_KEY, "DiscoveryTabFragment")
                .putExtra("key_tab_flag_to_select", "1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Posted work, such as fragment transactions and page selection, runs only when the main
        // looper is idled, so the tab is looked up after this.
        shadowOf(Looper.getMainLooper()).idle();
        final DiscoveryTabFragment tab = (DiscoveryTabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DiscoveryTabFragment");
        // The flag's string "1" becomes pager index 1, the second page.
        assertEquals(1, tab.getPager().getCurrentItem());
        // The extra is removed after it is read, so a later pass over the same intent would not
        // select the page again.
        assertFalse("the flag is used once", activity.getIntent().hasExtra("key_tab_flag_to_select"));

        View root = activity.getWindow().getDecorView();
        assertNull(Screens.withText(root, NOTICE));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection; the broadcast makes the
        // app's receivers check it again.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it must be idled before the notice can
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        View notice = Screens.withText(root, NOTICE);
        assertNotNull("notice shown while offline", notice);

        // The connection is still down, so the second broadcast would show the notice again if the
        // click did not record it as closed.
        notice.performClick();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("closed notice stays closed", Screens.withText(root, NOTICE));
    }
}
