/*
 * Ties a download's lifetime to an Android service. Creating the service passes a DownloadCallback
 * to c_2.a and starts the download through UpdateManager. Each callback is then posted on the
 * default EventBus as one shared DownloadEvent. postFinish clears UpdateManager's downloading
 * flag, and destroying the service passes null to c_2.a; starting and stopping go through the
 * static helpers.
 */
package com.pelvevik.coolwifi.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class DownloadEventService extends Service {
    private static final String TAG = DownloadEventService.class.getSimpleName();
    private static final boolean DEBUG = false;

    private DownloadEvent event;

    @Override
    public void onCreate() {
        super.onCreate();
        com.umeng.update.c_2.a(new DownloadCallback(this));
        UpdateManager updateManager = UpdateManager.getInstance();
        // Android runs onCreate only when the service is not already running, so repeated start
        // calls during a download do not start a second one.
        updateManager.startDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.umeng.update.c_2.a((com.umeng.update.b_2) null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lazily creates the single event object; fields from earlier posts, such as progress, stay
     * set on later ones.
     */
    private void ensureEvent() {
        if (event == null) {
            event = new DownloadEvent();
        }
    }

    final void postStartEvent() {
        ensureEvent();
        event.state = DownloadEvent.STATE_START;
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    void postProgress(int progress) {
        ensureEvent();
        event.state = DownloadEvent.STATE_PROGRESS;
        event.progress = progress;
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    final void postFinish(int errorCode, String filePath) {
        ensureEvent();
        UpdateManager updateManager = UpdateManager.getInstance();
        updateManager.setDownloading(false);
        event.state = DownloadEvent.STATE_FINISHED;
        event.errorCode = errorCode;
        event.filePath = filePath;
        // Only error code 1 with a non-empty path counts as installable; any other result shows
        // the download error toast.
        if (errorCode == 1 && !TextUtils.isEmpty(filePath) ) {
            event.installable = true;
        } else {
            event.installable = false;
            ResourceUtils.showToast(CoolWifi.getAppContext(), R.string.update_download_error);
        }
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadEventService.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, DownloadEventService.class);
        context.stopService(intent);
    }
}
