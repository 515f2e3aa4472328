package com.pelvevik.coolwifi.wifiinfo;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.task.ApInfoUploadTask;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.wifi.AccessPoint;

/**
 * Runs on BackgroundExecutor. connected carries dispatchUpdate's sync flag, and summary is the
 * pending summary, which may be null.
 */
class StickerUpdateTask implements Runnable {
    final WifiStickerManager owner;
    final AccessPoint point;
    final String summary;
    final boolean connected;
    final boolean fromUser;

    StickerUpdateTask(WifiStickerManager owner, AccessPoint point, String summary, boolean connected,
            boolean fromUser) {
        this.owner = owner;
        this.point = point;
        this.summary = summary;
        this.connected = connected;
        this.fromUser = fromUser;
    }


    @Override
    public void run() {
        // Read the location when the task runs in the background.
        LocationInfo loc = IdentityManager.getInstance().getCurrentLocation();

        ApInfoUploadTask.ApInfo info = new ApInfoUploadTask.ApInfo(point,
                summary, -1L, loc);
        CoolWifi.addJob(new ApInfoUploadTask(info, connected, fromUser));
    }

}
