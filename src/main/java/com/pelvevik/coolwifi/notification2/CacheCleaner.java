package com.pelvevik.coolwifi.notification2;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Shows heads-up messages one at a time in a floating HeadsUpView at the top of the screen, queues
 * the rest, and leaves each message in the status bar once its time is up.
 */
public final class CacheCleaner {
    private static CacheCleaner instance;

    private final Context context;
    private final WindowManager windowManager;
    private final NotificationManager notificationManager;
    private final LinkedList<Notification> queue = new LinkedList<Notification>();
    private final Set<Integer> postedIds = new HashSet<Integer>();
    private HeadsUpView currentView;

    private CacheCleaner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) this.context.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    public static synchronized CacheCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new CacheCleaner(context);
        }
        return instance;
    }

    /**
     * Shows the message in the floating view, or queues it while another one is up. Called again
     * for the message on screen (its countdown ran out), it takes that one down and shows the next.
     */
    public synchronized void showHeadsUp(Notification headsUp) {
        if (currentView != null) {
            if (currentView.getHeadsUp() == headsUp) {
                restart();
            } else if (!queue.contains(headsUp)) {
                queue.add(headsUp);
            }
            return;
        }
        HeadsUpView view = new HeadsUpView(context);
        view.setNotification(headsUp);
        WindowManager.LayoutParams params = HeadsUpView.sharedLayoutParams;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = view.position;
        try {
            windowManager.addView(view, params);
            currentView = view;
        } catch (Throwable e) {
            // No overlay permission: the message only goes to the status bar.
            view.release(false);
        }
    }

    /**
     * Posts the message as a regular status-bar notification under its id.
     */
    public void showNotification(Notification headsUp) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(headsUp.getIconResId())
                .setContentTitle(headsUp.getTitle())
                .setContentText(headsUp.getMessage())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (headsUp.getPendingIntent() != null) {
            builder.setContentIntent(headsUp.getPendingIntent());
        }
        try {
            notificationManager.notify(headsUp.getId(), builder.build());
            postedIds.add(headsUp.getId());
        } catch (Throwable e) {
            notificationManager.cancel(headsUp.getId());
        }
    }

    /**
     * The user dismissed the floating view: take it down and show the next queued message.
     */
    public synchronized void restart() {
        removeCurrent();
        Notification next = queue.poll();
        if (next != null) {
            showHeadsUp(next);
        }
    }

    /**
     * Takes the floating view down and drops the queued messages.
     */
    public synchronized void stop() {
        removeCurrent();
        queue.clear();
    }

    /**
     * Also removes every status-bar entry posted here.
     */
    public synchronized void clean() {
        stop();
        for (Integer id : postedIds) {
            notificationManager.cancel(id);
        }
        postedIds.clear();
    }

    private void removeCurrent() {
        if (currentView != null) {
            HeadsUpView view = currentView;
            currentView = null;
            try {
                windowManager.removeView(view);
            } catch (Throwable ignored) {
            }
        }
    }
}
