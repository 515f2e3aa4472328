package com.pelvevik.coolwifi.wifi;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.wifi.portal.Portals;
import com.pelvevik.coolwifi.wifi.portal.auth.AuthHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.CmccPortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home card's login dialog logs in at the stand-in CMCC portal: a wrong password keeps the
 * dialog open with the portal's error, the right one (typed in the same dialog) logs in and closes
 * it. With no saved account it opens with Login off and no error. (The Srun login runs from the
 * card: home/CurrentNetworkTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class WifiLoginDialogTest {

    @After
    public void tearDown() {
        Portals.stop();
    }

    @Test
    public void cmccWebLogin() throws Exception {
        CmccPortal portal = Portals.cmcc();
        WifiLoginDialog dialog = open(Portals.connect("CMCC-WEB"));

        submit(dialog, "13800000000", "000000");
        assertEquals("Wrong user name or password", error(dialog));
        assertFalse(portal.isOnline("127.0.0.1"));

        submit(dialog, "13800000000", "123456");
        assertFalse(dialog.isShowing());
        assertTrue(portal.isOnline("127.0.0.1"));
        assertTrue(AuthHelper.loggedIn);
    }

    @Test
    public void opensEmptyWithoutAnError() throws Exception {
        WifiLoginDialog dialog = open(Portals.connect("CMCC-WEB"));
        TextView error = (TextView) dialog.findViewById(R.id.identity).findViewById(R.id.tv_error);
        assertEquals("", error.getText().toString());
        assertFalse(dialog.findViewById(R.id.positive_button).isEnabled());
    }

    private static WifiLoginDialog open(AccessPoint ap) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WifiLoginDialog dialog = new WifiLoginDialog(activity, ap);
        dialog.show();
        // The dialog clicks its own login button 100 ms after it opens; the user types later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return dialog;
    }

    private static void submit(WifiLoginDialog dialog, String user, String password) throws Exception {
        ((InputView) dialog.findViewById(R.id.identity)).setText(user);
        ((InputView) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals(WifiConfigBaseDialog.ConnectionState.LOGGING_IN, dialog.state);
        Portals.waitFor(() -> dialog.state != WifiConfigBaseDialog.ConnectionState.LOGGING_IN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String error(WifiLoginDialog dialog) {
        TextView error = (TextView) dialog.findViewById(R.id.error_toast);
        assertTrue(error.isShown());
        return error.getText().toString();
    }
}
