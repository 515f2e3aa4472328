/*
 * Drives EnhancedBrowserActivity from a server-style command, then calls its JavaScript bridge
 * objects directly and checks each effect in turn: URL rewriting, a toast, a follow-up command, a
 * stored message and a credit change. StandIns.api() runs before the page URL is built from
 * CoolWifi.apiHost, so the page lives on the host that the app treats as its own.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.discovery.Screens;
import com.pelvevik.coolwifi.net.CommandParser;
import com.pelvevik.coolwifi.net.js.UserJSInterface;
import com.pelvevik.coolwifi.net.js.UtilsJSInterface;
import com.pelvevik.coolwifi.push.MessageManager;
import com.pelvevik.coolwifi.push.NotificationMessage;
import com.pelvevik.coolwifi.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The enhanced browser, opened by a server command, gives its page the Kuwifi_android_ bridges:
 * utils (processUrl, showToast, command, newMessage) and user (onCreditChange). Robolectric's
 * WebView runs no script, so the test calls the bridge objects as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhancedBrowserActivityTest {

    @Test
    public void bridgesServeThePage() throws Exception {
        StandIns.api();
        String page = "http://" + CoolWifi.apiHost + "activity/turntable/";
        // A mode 0 command with a url is turned into an intent by CommandParser, and that intent
        // goes straight to buildActivity, so the parser's mapping is exercised too.
        Intent intent = CommandParser.parseIntent("{\"mode\":0,\"with_id\":1,\"url\":\"" + page + "\"}");
        EnhancedBrowserActivity browser = Robolectric.buildActivity(EnhancedBrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) browser.findViewById(R.id.webview);
        // Only the prefix is checked: the page must be loaded with a query that starts with uid,
        // and the uid value and any later parameters are left free.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page + "?uid="));
        // The bridges are looked up by the names the page uses; the casts confirm which classes
        // sit behind utils and user, while share is only checked to exist.
        UtilsJSInterface utils = (UtilsJSInterface) shadowOf(webView).getJavascriptInterface("Kuwifi_android_utils");
        UserJSInterface user = (UserJSInterface) shadowOf(webView).getJavascriptInterface("Kuwifi_android_user");
        assertTrue(shadowOf(webView).getJavascriptInterface("Kuwifi_android_share") != null);

        // processUrl adds the uid query to a URL on the API host but returns a URL on any other
        // host unchanged.
        assertTrue(utils.processUrl("{\"url\":\"" + page + "x\"}").startsWith(page + "x?uid="));
        assertEquals("http://other.example/", utils.processUrl("{\"url\":\"http://other.example/\"}"));

        utils.showToast("{\"text\":\"Spin again tomorrow\"}");
        // The main looper is drained so that a toast posted from the bridge call is shown before
        // the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spin again tomorrow", ShadowToast.getTextOfLatestToast());

        // A mode 0 command returns true and, once the looper has run, starts another
        // EnhancedBrowserActivity that carries the url extra.
        assertTrue(utils.command("{\"mode\":0,\"url\":\"http://other.example/prize\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(EnhancedBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://other.example/prize", started.getStringExtra("url"));
        // A mode 1 command whose intent names an action with no handler makes command return
        // false.
        assertFalse(utils.command("{\"mode\":1,\"intent\":\"intent:#Intent;action=no.such.ACTION;end\"}"));

        // newMessage returns true at once, but the stored message shows up later, so
        // MessageManager is polled until a NotificationMessage titled You won appears.
        assertTrue(utils.newMessage("{\"content\":{\"title\":\"You won\",\"subtitle\":\"A mug\"}}"));
        Screens.await("message stored", () -> {
            for (PushMessage m : MessageManager.getInstance().getAll()) {
                if (m instanceof NotificationMessage && "You won".equals(((NotificationMessage) m).getTitle())) {
                    return true;
                }
            }
            return false;
        });

        // The balance is read first so the check holds whatever earlier steps left behind: a
        // starting 100 must become 130.
        int credit = UserCredits.getCredit();
        assertTrue(user.onCreditChange("{\"credit\":30,\"point\":3}"));
        assertEquals(credit + 30, UserCredits.getCredit());
        // An empty payload makes onCreditChange return false.
        assertFalse(user.onCreditChange(""));
    }
}
