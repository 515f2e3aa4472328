/*
 * Opens WebBrowserActivity several ways and checks what it loads and hands on. A page on the app's
 * own host gets a uid query, and a scheme-less foreign URL is loaded as plain http. A
 * coolwificommand deep link resolves to this activity. The WebViewClient turns dial, sms and mail
 * links into intents for other apps. Error handling is checked twice. A missing page shows the
 * load-failed text but not the no-network text. With no active network, the view loads nothing and
 * shows a sized error view. Tapping that view after the network returns loads the page and removes
 * the view.
 */
package com.pelvevik.coolwifi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.coolwifi.discovery.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser: title and url extras, identity only on the app's own host, the
 * coolwificommand deep link, dial/sms/mail links handed to other apps (an sms link's number and
 * body), and the error view, with room on screen while offline, whose tap loads the page once the
 * network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void loadsPagesHandsOnLinksAndRetriesAfterError() throws Exception {
        StandIns.api();
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://" + CoolWifi.apiHost + "game/1";
        Activity browser = Robolectric.buildActivity(WebBrowserActivity.class,
                WebBrowserActivity.createIntent(app, "Game", page, true)).setup().get();
        assertNotNull(Screens.withText(browser.getWindow().getDecorView(), "Game"));
        WebView webView = (WebView) browser.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(page + "?uid="));
        Activity other = Robolectric.buildActivity(WebBrowserActivity.class,
                WebBrowserActivity.createIntent(app, "Other", "www.example.org/a", true)).setup().get();
        assertEquals("http://www.example.org/a",
                shadowOf((WebView) other.findViewById(R.id.webview)).getLastLoadedUrl());

        // The deep link carries the target URL URL-encoded in its url parameter, plus with_id=1.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("coolwificommand://0?url="
                + Uri.encode("http://" + CoolWifi.apiHost + "news") + "&with_id=1"));
        // The package manager resolves the coolwificommand scheme to this activity, so the
        // manifest filter is in place.
        assertEquals(WebBrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity linked = Robolectric.buildActivity(WebBrowserActivity.class, link).setup().get();
        // The decoded target on the app's host is loaded with a uid appended.
        assertTrue(shadowOf((WebView) linked.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://" + CoolWifi.apiHost + "news?uid="));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "wtai://wp/wc;10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(webView, "sms:10086"));
        assertEquals(Uri.parse("sms:10086"), shadowOf(app).getNextStartedActivity().getData());
        // With a query, the sms data keeps only the number, and the body moves to the sms_body
        // extra: "sms:10086?body=hi" gives sms:10086 plus "hi".
        assertTrue(client.shouldOverrideUrlLoading(webView, "sms:10086?body=hi"));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("sms:10086"), sms.getData());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        // Mail links are sent as ACTION_SENDTO with the mailto URI unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.org"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:help@example.org"), mail.getData());

        // An error followed by page-finished, as WebView reports it. The error text only appears
        // after the looper runs.
        client.onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", page);
        client.onPageFinished(webView, page);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Screens.withText(browser.getWindow().getDecorView(), "Page failed to load"));
        // ERROR_FILE_NOT_FOUND is not a connectivity error, so only the generic failure text
        // shows.
        assertNull("a missing page is no network error",
                Screens.withText(browser.getWindow().getDecorView(), "No network connection"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the offline state is produced here.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = Robolectric.buildActivity(WebBrowserActivity.class,
                WebBrowserActivity.createIntent(app, "Game", page, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = offline.getWindow().getDecorView();
        WebView offlineView = (WebView) offline.findViewById(R.id.webview);
        // While offline, nothing is loaded at all.
        assertNull(shadowOf(offlineView).getLastLoadedUrl());
        assertNotNull(Screens.withText(root, "Page failed to load"));
        View error = Screens.withText(root, "No network connection");
        assertNotNull("error view shown", error);
        // A positive height shows the error view is laid out with space, not just present at zero
        // size.
        assertTrue("error view has room", error.getHeight() > 0);

        // The network is restored before the tap, since the retry only loads once the network is
        // back.
        shadowOf(cm).setActiveNetworkInfo(online);
        // The text view itself may not take taps, so the test climbs to the nearest clickable
        // ancestor, as UiSteps.click does.
        while (!error.isClickable()) {
            error = (View) error.getParent();
        }
        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retry loads exactly the page URL given to this intent.
        assertEquals(page, shadowOf(offlineView).getLastLoadedUrl());
        assertNull("error view removed", Screens.withText(root, "No network connection"));
    }
}
