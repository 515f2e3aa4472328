/*
 * Follows a push message from PushManager.enable, through delivery by PushAgent, to its
 * notification and the screen a tap opens. In the first test the uid alias is set, and message 42
 * is saved and posted as notification 11 with the sound default. Its tap intent opens
 * WebMessageDetailActivity, which loads the message url with the uid appended, cancels the
 * notification and brings the type-0 count to zero. The second test shows that a message without a
 * url gets a notification that opens the PushMessageActivity list instead. Both poll, because
 * delivery and saving finish later.
 */
package com.pelvevik.coolwifi.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push as the app starts it (PushManager.enable registers and sets the uid alias), then a
 * USER_MESSAGE from the push SDK: it is saved, notified, and a tap on the notification opens
 * WebMessageDetailActivity, which marks it read and clears the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void userMessageIsSavedNotifiedAndOpened() throws Exception {
        String host = StandIns.api().host();
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().enable();
        String uid = IdentityManager.getInstance().getUid();
        // The alias is set later than enable returns, so the test waits up to 50 × 100 ms for it.
        for (int i = 0; i < 50 && PushAgent.alias("uid") == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(uid, PushAgent.alias("uid"));

        // The message body is JSON nested as a string in data.content, hence the escaped quotes;
        // its url points at the server host so the detail page can be checked against it.
        String content = "{\\\"title\\\":\\\"Free credit\\\",\\\"url\\\":\\\"http://" + host + "msg/42\\\"}";
        // The options allow versions 0 to 99999 and ask for sound, which the check on
        // notification.defaults expects to become DEFAULT_SOUND.
        assertTrue(PushAgent.deliver("{\"action\":\"USER_MESSAGE\",\"data\":{\"id\":42,\"type\":0,"
                + "\"timestamp\":1700000000,\"content\":\"" + content + "\","
                + "\"options\":{\"min_v\":0,\"max_v\":99999,\"notify\":{\"sound\":1}}}}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(nm).getNotification(11) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Notification notification = shadowOf(nm).getNotification(11);
        assertNotNull("message notified", notification);
        assertEquals("Free credit", shadowOf(notification).getContentTitle().toString());
        // defaults is a bit mask, so only the sound bit is tested, whatever other defaults are
        // set.
        assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals(1, MessageManager.getInstance().countByTypes(0));

        // getSavedIntent recovers the Intent inside the PendingIntent, so the test can start the
        // same activity a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebMessageDetailActivity.class.getName(), tap.getComponent().getClassName());
        WebMessageDetailActivity detail = Robolectric.buildActivity(WebMessageDetailActivity.class, tap)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = findWebView(detail.getWindow().getDecorView());
        // The detail page loads the message url with a uid query parameter appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://" + host + "msg/42?uid="));
        assertNull(shadowOf(nm).getNotification(11));
        // Marking the message read finishes later, so the count for type 0 is polled until it
        // reaches 0.
        for (int i = 0; i < 50 && MessageManager.getInstance().countByTypes(0) > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("read", 0, MessageManager.getInstance().countByTypes(0));
        // The detail screen stays open after handling the message.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void messageWithoutLinkOpensTheList() throws Exception {
        PushManager.getInstance().enable();
        // The content carries a title but no url, which is what makes the notification open the
        // list instead of a detail page.
        assertTrue(PushAgent.deliver("{\"action\":\"USER_MESSAGE\",\"data\":{\"id\":43,\"type\":0,"
                + "\"timestamp\":1700000000,\"content\":\"{\\\"title\\\":\\\"No link\\\"}\","
                + "\"options\":{\"min_v\":0,\"max_v\":99999,\"notify\":{\"sound\":1}}}}"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitUntil("message notified", () -> shadowOf(nm).getNotification(11) != null);
        assertEquals(PushMessageActivity.class.getName(),
                shadowOf(shadowOf(nm).getNotification(11).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first WebView in tree order, or null when the tree holds
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
