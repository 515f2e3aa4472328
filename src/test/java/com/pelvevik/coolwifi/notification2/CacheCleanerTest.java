/*
 * Shows one package-local Notification both as a heads-up overlay and as a status-bar notification
 * through the CacheCleaner singleton. The test then inspects the overlay window and the posted
 * notification, and checks what a click on the overlay's button does. This Notification takes an
 * id, icon, title, message, button label and PendingIntent, and is a different class from
 * android.app.Notification, which is why the system NotificationManager is written with its full
 * name.
 */
package com.pelvevik.coolwifi.notification2;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.CreditShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

/**
 * A heads-up message shows in the floating HeadsUpView at the top of the screen; its button
 * fires the message's intent and takes the view down, and the message also goes to the status
 * bar under its id.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    @Test
    public void headsUpShowsAndItsButtonOpensTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent open = PendingIntent.getActivity(app, 0,
                new Intent(app, CreditShowActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The id 40 is the key the status-bar notification is looked up by further down.
        Notification headsUp = new Notification(40, R.drawable.ic_notification_icon, "Credit",
                "You earned 10 credits", "Open", open);
        CacheCleaner cleaner = CacheCleaner.getInstance(app);
        cleaner.showHeadsUp(headsUp);
        cleaner.showNotification(headsUp);

        // Robolectric's window manager shadow records every view added to it, so exactly one view
        // means showHeadsUp added a single HeadsUpView overlay.
        ShadowWindowManagerImpl windows = extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        assertEquals(1, views.size());
        HeadsUpView view = (HeadsUpView) views.get(0);
        assertEquals("You earned 10 credits",
                ((TextView) view.findViewById(R.id.message)).getText().toString());
        android.app.NotificationManager nm = (android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The inner shadowOf fetches the posted android.app.Notification by id 40, and the outer
        // one reads its content title.
        assertEquals("Credit", shadowOf(shadowOf(nm).getNotification(40)).getContentTitle());

        ((TextView) view.findViewById(R.id.button)).performClick();
        // The button click fires the message's PendingIntent, which starts CreditShowActivity, and
        // it also removes the overlay, which leaves the window manager with no views.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CreditShowActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(windows.getViews().isEmpty());
    }
}
