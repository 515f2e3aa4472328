/*
 * Builds and posts the app's status-bar notifications from one enum singleton holding the
 * application context and the NotificationManager. PendingIntent factories send clicks to the main
 * screen, with extras choosing the tab and action. Others send clicks to portal login, push
 * messages, the credit screen or the service's disconnect action. The unlock, push, credit and
 * connected builders fill in text and intents, and the show and cancel methods post them under
 * fixed ids through notifySafely. The heads-up view and its builder are created lazily and shared,
 * so updateHeadsUpText only works after a heads-up or connected notification has been built.
 */
package com.pelvevik.coolwifi.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.PortalLoginActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.CreditShowActivity;
import com.pelvevik.coolwifi.notification2.CacheCleaner;
import com.pelvevik.coolwifi.push.MessageManager;
import com.pelvevik.coolwifi.push.NotificationMessage;
import com.pelvevik.coolwifi.push.PushMessage;
import com.pelvevik.coolwifi.push.PushMessageActivity;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.SecurityType;

/**
 * 管理通知栏消息
 */
public enum NotificationHelper {
    /* Singleton */
    INSTANCE;

    /**
     * These values serve as notification ids and as PendingIntent request codes. A PendingIntent
     * with a matching intent and request code is reused, so distinct codes stop different actions
     * from overwriting each other's extras.
     */
    public static final int ID_NONE = 0;
    public static final int ID_CONNECTED = 1;

    /**
     * Same value as ID_CONNECTED, so the heads-up and connected notifications occupy one slot and
     * replace each other.
     */
    public static final int ID_STATUS = ID_CONNECTED;

    public static final int ID_UNLOCK = 2;
    public static final int ID_SERVICE = 3;
    public static final int ID_LOGIN = 4;
    public static final int ID_DISCONNECT = 5;

    public static final int ID_SHARE = 6;
    public static final int ID_WIFI_INFO = 7;

    public static final int ID_CLEANUP = 30;
    private static final int ID_PUSH = 10;
    private static final int ID_PROMPT = 11;
    private static final int ID_CREDIT = 21;
    private static final int ID_ACCOUNT = 16;
    private static final int ID_SERVICE_POINT = 17;

    private Context context;

    private NotificationManager notificationManager;
    /**
     * Cached builders keep every field set on them, so values from an earlier call carry over
     * unless they are set again.
     */
    private NotificationCompat.Builder unlockBuilder;
    private NotificationCompat.Builder headsUpBuilder;
    private RemoteViews headsUpView;

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on first use of INSTANCE, so the application context must already be available at that
     * point.
     */
    private NotificationHelper() {
        this.context = CoolWifi.getAppContext();
        this.notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    private Intent createBaseIntent(String from) {
        // Every main-screen intent carries a from tag naming the notification that opened it.
        Intent intent = MainActivity.newIntent(context);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("from", from);
        return intent;
    }

    private Intent createTabIntent(String from) {
        return createBaseIntent(from).putExtra("key_tab_to_select",
                "MainFragment");
    }

    public PendingIntent getOngoingPendingIntent() {
        Intent intent = createBaseIntent("Notif_Ongoing");
        return PendingIntent.getActivity(context, ID_NONE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent getLoginPendingIntent(String from) {
        Intent intent = PortalLoginActivity.buildIntent(context, from, true);
        return PendingIntent.getActivity(context, ID_CONNECTED, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getUnlockPendingIntent() {
        Intent intent = createTabIntent("Notif_Unlock").putExtra(
                "key_smart_connect", true);
        return PendingIntent.getActivity(context, ID_UNLOCK, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent getNetTypePendingIntent(SecurityType netType) {
        Intent intent =
                createTabIntent("Notif_Ongoing").putExtra("key_show_login",
                        true)
                        .putExtra("key_ap_nettype", netType);
        return PendingIntent.getActivity(context, ID_LOGIN, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getPushPendingIntent(PushMessage message) {
        // Returns null when the message manager gives no intent, so the caller falls back to the
        // message list.
        Intent intent = MessageManager.getInstance().getIntent(context, message);
        if (intent == null) {
            return null;
        }
        // Request codes 256 to 258 sit apart from the notification ids used as codes elsewhere.
        return PendingIntent.getActivity(context, 256, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getPushListPendingIntent() {
        Intent intent = new Intent(context, PushMessageActivity.class);
        return PendingIntent.getActivity(context, 257, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getCreditPendingIntent() {
        Intent intent = new Intent(context, CreditShowActivity.class);
        return PendingIntent.getActivity(context, 258, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent getServicePendingIntent(AccessPoint ap) {
        // A service intent: the click runs CoolWifiService's disconnect action. The access point's
        // network id, SSID and security are added only when an access point is given.
        Intent intent = new Intent(context, CoolWifiService.class);
        intent.setAction(CoolWifiService.ACTION_DISCONNECT);
        if (ap != null) {
            intent.putExtra("key_ap_network_id",
                    ap.getNetworkId());
            intent.putExtra("key_ap_ssid", ap.getSsid());
            intent.putExtra("key_ap_security", ap.security);
        }

        return PendingIntent
                .getService(context, ID_SERVICE_POINT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent getDisconnectPendingIntent() {
        Intent intent =
                createTabIntent("Notif_Top").putExtra("EXTRA_DISCONNECT_WIFI", true);
        return PendingIntent.getActivity(context, ID_DISCONNECT, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent getSharePendingIntent() {
        Intent intent = createTabIntent("Notif_Top").putExtra("EXTRA_AP_SHARE", true);
        return PendingIntent.getActivity(context, ID_SHARE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent getWifiInfoPendingIntent() {
        Intent intent =
                createTabIntent("Notif_Top").putExtra("EXTRA_SHOW_WIFI_INFO", true);
        return PendingIntent.getActivity(context, ID_WIFI_INFO, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Notification buildUnlockNotification(CharSequence title, CharSequence text,
            CharSequence ticker) {
        // Returns null when the title or text is missing; notifySafely ignores a null
        // notification.
        if (title == null || text == null) {
            return null;
        }

        // The builder is made once and reused; each call overwrites the title, text, ticker, time
        // and click intent.
        if (unlockBuilder == null) {
            unlockBuilder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_unlock);
        }
        return unlockBuilder.setContentTitle(title).setContentText(text).setTicker(ticker)
                .setWhen(System.currentTimeMillis()).setContentIntent(getUnlockPendingIntent()).build();
    }

    public Notification buildPushNotification(PushMessage message) {
        if (message == null) {
            return null;
        }

        // Counts the stored messages of this message's type; the count drives the title, the click
        // target and the badge number.
        int count = MessageManager.getInstance().countByTypes(new int[]{message.getType().getCode()});
        String title = message instanceof NotificationMessage ?
                ((NotificationMessage) message).getTitle() : null;
        if (title == null) {
            // Only messages that are not a NotificationMessage, or that have no title, get the
            // formatted title with the count.
            title = ResourceUtils.getString(R.string.notification_push_title, new Object[]{count});
        }
        // With exactly one message, the click opens that message directly when an intent exists.
        // Otherwise, with 3 messages for example, the click opens the message list and the number
        // 3 is shown on the notification.
        PendingIntent intent =
                count == 1 ? getPushPendingIntent(message) : null;
        if (intent == null) {
            intent = getPushListPendingIntent();
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setContentTitle(title)
                        .setContentText(ResourceUtils.getText(R.string.notification_push_text)).setContentIntent(intent)
                        .setWhen(message.getTimestamp() * 1000L).setAutoCancel(true);
        if (count > 1) {
            builder.setNumber(count);
        }

        Notification notif = builder.build();
        // Sound, vibration and lights are added to the defaults after building, one flag bit for
        // each option that is set.
        PushMessage.NotifyOptions options = message.getOptions();
        if (options != null) {
            if (options.sound) {
                notif.defaults |= Notification.DEFAULT_SOUND;
            }
            if (options.vibrate) {
                notif.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (options.lights) {
                notif.defaults |= Notification.DEFAULT_LIGHTS;
            }
        }

        return notif;
    }

    private Notification buildCreditNotification(String message) {
        return new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentText((CharSequence) message)
                .setTicker(message)
                .setWhen(System.currentTimeMillis()).setContentIntent(getCreditPendingIntent()).build();
    }

    private Notification buildHeadsUpNotification() {
        // Both are created on the first call only; later calls reuse the same builder and
        // RemoteViews.
        ensureHeadsUpBuilder();
        ensureHeadsUpView();

        Notification notification = headsUpBuilder
                .setContent(headsUpView)
                .setWhen(System.currentTimeMillis())
                .build();
        notification.contentView = headsUpView;
        return notification;
    }

    private void ensureHeadsUpBuilder() {
        if (headsUpBuilder == null) {
            // Marked ongoing, so the user cannot swipe it away.
            headsUpBuilder = new NotificationCompat.Builder(context).setOngoing(true);
        }
    }

    private void ensureHeadsUpView() {
        if (headsUpView == null) {
            headsUpView = new RemoteViews(CoolWifi.getAppPackageName(), R.layout.headsup_notification);
        }
    }

    public void updateHeadsUpText(String text) {
        // Does nothing for empty text or before the heads-up view exists, and only the heads-up
        // and connected builders create that view. Otherwise it reposts under ID_STATUS using the
        // builder's last settings.
        if (!TextUtils.isEmpty(text) && headsUpView != null) {
            headsUpView.setTextViewText(R.id.notification_text, text);
            notifySafely(ID_STATUS, buildHeadsUpNotification());
        }
    }

    public void showCreditNotification(String message) {
        notifySafely(ID_CREDIT, buildCreditNotification(message));
    }

    public void cancelCredit() {
        cancelNotification(ID_CREDIT);
    }

    private void notifySafely(int id, Notification notification) {
        if (notification != null) {
            // Any error from notify is caught and the id is cancelled instead, so callers never
            // see an exception from posting.
            try {
                notificationManager.notify(id, notification);
            } catch (Throwable e) {
                cancelNotification(id);
            }
        }
    }

    private void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    public void notifyPush(Notification notif) {
        notifySafely(ID_PUSH, notif);
    }

    public void cancelPush() {
        cancelNotification(ID_PUSH);
    }

    public void notifyPrompt(Notification notif) {
        notifySafely(ID_PROMPT, notif);
    }

    public void cancelPrompt() {
        cancelNotification(ID_PROMPT);
    }

    public void cleanUpCache() {
        CacheCleaner.getInstance(CoolWifi.getAppContext()).clean();
        cancelNotification(ID_CLEANUP);
    }

    /**
     * Clears the push, prompt and credit notifications, and runs the cache cleaner along with
     * cancelling its notification. The connected/status notification is left in place.
     */
    public void cancelAll() {
        cancelPush();
        cancelPrompt();
        cancelCredit();
        cleanUpCache();
    }

    public Notification buildConnectedNotification(AccessPoint ap) {
        // Returns null when the access point is missing or not connected, so
        // showConnectedNotification then posts nothing.
        if (ap != null && ap.isConnected()) {
            // Called first so that the shared builder and view exist; its result is replaced by
            // the build below.
            Notification notification = buildHeadsUpNotification();

            String notificationText =
                    ResourceUtils.getString(R.string.notification_connected, new Object[]{ap.getDisplayName()});

            String disconnectText =
                    ResourceUtils.getString(R.string.wifi_disconnect);

            PendingIntent disconnectIntent = getDisconnectPendingIntent();
            PendingIntent ongoingIntent = getOngoingPendingIntent();

            // These settings stay in the shared view, so a later updateHeadsUpText keeps the
            // connected title and the disconnect button.
            headsUpView.setImageViewResource(R.id.notification_title_icon, R.drawable.custom_notification_safety);
            headsUpView.setTextViewText(R.id.notification_title, notificationText);
            headsUpView.setTextViewText(R.id.notification_button_right_text, disconnectText);
            // Only the right-hand button text fires the disconnect intent; a click on the rest of
            // the notification opens the main screen.
            headsUpView.setOnClickPendingIntent(R.id.notification_button_right_text, disconnectIntent);

            // The ticker, icon and content intent remain set on the shared builder for later
            // heads-up reposts.
            notification = headsUpBuilder
                    .setTicker(notificationText)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentIntent(ongoingIntent)
                    .setWhen(System.currentTimeMillis())
                    .build();
            notification.contentView = headsUpView;

            return notification;
        }
        return null;
    }

    public void showConnectedNotification(AccessPoint ap) {
        notifySafely(ID_STATUS, buildConnectedNotification(ap));
    }

    public void cancelConnected() {
        // Also removes the heads-up notification, since both use the same id.
        cancelNotification(ID_STATUS);
    }
}
