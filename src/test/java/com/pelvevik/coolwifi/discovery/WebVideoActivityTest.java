/*
 * Starts WebVideoActivity for one video built with VideoInfo.fromJson and drives its WebView
 * through the shadow's clients, with no real page loaded. Fullscreen is tested by calling the
 * chrome client's onShowCustomView, and errors by calling the view client's onReceivedError and
 * then onPageFinished. The complaint path is then tested: toolbar button, dialog choice, commit,
 * and a wait for the server to record the complaint. Every step uses the same activity, so the
 * error and complaint checks run after leaving fullscreen.
 */
package com.pelvevik.coolwifi.discovery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video page: the page's fullscreen video covers the window until back, a failed page shows
 * the error view, and the complaint toolbar sends the chosen complaint to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebVideoActivityTest {

    @Test
    public void fullscreenAndComplaint() throws Exception {
        final ApiServer api = StandIns.api();
        // The URL points at CoolWifi.apiHost, the host the app's requests go to.
        String url = "http://" + CoolWifi.apiHost + "video/1";
        // Summary and thumbnail are given as empty strings.
        VideoInfo video = VideoInfo.fromJson(new JSONObject().put("id", "v1").put("title", "Video 1")
                .put("summary", "").put("thumbnail", "").put("url", url));
        // The plain "title", "url" and "with_identity" extras sit next to the parcelled VideoInfo,
        // which the complaint later uses for its id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebVideoActivity.class)
                .putExtra("title", video.title).putExtra("url", video.url)
                .putExtra("with_identity", true).putExtra(WebVideoActivity.EXTRA_VIDEO_INFO, video);
        WebVideoActivity activity = Robolectric.buildActivity(WebVideoActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // With with_identity true, the loaded URL is the given URL followed by a "?uid=" query.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url + "?uid="));

        View player = new View(activity);
        // This is the call a WebView makes when a page asks for fullscreen video; the callback is
        // left empty because nothing here hides the view through it.
        shadowOf(webView).getWebChromeClient().onShowCustomView(player, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
            }
        });
        assertTrue(player.isShown());
        // Fullscreen also sets FLAG_FULLSCREEN on the window, so it hides the status bar as well
        // as showing the player.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // While a custom view is shown, back leaves fullscreen rather than closing the screen.
        activity.onBackPressed();
        assertFalse(player.isShown());
        assertFalse(activity.isFinishing());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A WebView reports the error before the finish, and the error view is expected only after
        // both calls.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "failed", url);
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        View error = Screens.withText(activity.getWindow().getDecorView(), "No network connection");
        // A nonzero height shows that layout gave the error view room, not only that it is marked
        // visible.
        assertTrue("error view has room", error.getHeight() > 0);

        activity.findViewById(R.id.complain).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) dialog.findViewById(R.id.list);
        // Position 1 is chosen; the server must receive it unchanged as the complaint type.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        dialog.findViewById(R.id.commit).performClick();
        // The complaint is sent off the main thread, so this waits for the server's list to fill.
        Screens.await("complaint received", () -> !api.complaints.isEmpty());
        Map<String, Object> complaint = api.complaints.get(0);
        assertEquals("v1", complaint.get("video_id"));
        assertEquals(1, ((Number) complaint.get("type")).intValue());
    }
}
