package com.pelvevik.coolwifi.notification2;

import android.app.PendingIntent;
import android.view.View;

/**
 * One heads-up message: shown in the floating HeadsUpView for a few seconds, then left in the
 * status bar under its id.
 */
public class Notification {
    private final int id;
    private final CharSequence title;
    private final CharSequence message;
    private final int iconResId;
    private final CharSequence buttonText;
    private final PendingIntent pendingIntent;

    /**
     * The button of the floating view and a tap on the status-bar entry both fire pendingIntent.
     */
    public Notification(int id, int iconResId, CharSequence title, CharSequence message,
            CharSequence buttonText, PendingIntent pendingIntent) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.pendingIntent = pendingIntent;
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public int getIconResId() {
        return iconResId;
    }

    public CharSequence getButtonText() {
        return buttonText;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * Always null: the default title, message and button are shown.
     */
    public View getCustomView() {
        return null;
    }

    /**
     * The floating view counts this many seconds down before the message moves to the status bar.
     */
    public long getTimeoutSeconds() {
        return 5;
    }

    /**
     * Never persistent, so the countdown always runs.
     */
    public boolean isPersistent() {
        return false;
    }

    public boolean shouldShowHeadsUp() {
        return true;
    }
}
