/*
 * Loads the details for one Wi-Fi network and posts a WifiInfoResult on the default EventBus.
 * onRun waits up to 5000 ms for a location. Only when a location arrives does BusinessInfoTask
 * fetch the items, after which the task's getters fill in the rest of the result. The sticker is
 * then looked up locally by MAC, falling back to a nearby lookup by SSID, security and location. A
 * result is posted after each run, and an empty one on cancellation.
 */
package com.pelvevik.coolwifi.task;

import android.text.TextUtils;

import java.util.List;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.wifiinfo.BusinessInfoTask;
import com.pelvevik.coolwifi.wifiinfo.LocationSource;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiInfoResult;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

public class StickerInfoLoadJob extends BaseTask {

    private static final String TAG = "StickerInfoLoadJob";
    private static final boolean DEBUG = false;

    private static final long serialVersionUid = -8738298688503268152L;

    private final String mac;
    private final String ssid;
    private final int security;
    private final int requestType;

    public StickerInfoLoadJob(String mac, String ssid, int security, int requestType) {
        super(new Params(JobPriority.NETWORK).requireNetwork());
        this.mac = mac;
        this.ssid = ssid;
        this.security = security;
        this.requestType = requestType;
    }

    @Override
    protected void onCancel() {
        de.greenrobot.event.EventBus.getDefault().post(new WifiInfoResult());
    }

    @Override
    public void onRun() throws Throwable {
        WifiInfoResult result = new WifiInfoResult();
        // When no location arrives within 5000 ms, no network request is made. The result keeps
        // its defaults, but the sticker lookup below still runs with a null location.
        LocationInfo location = IdentityManager.getInstance().waitForLocation(5000L);
        if (location != null) {
            BusinessInfoTask task = new BusinessInfoTask(mac, ssid, security, location);
            task.setLimit(requestType);
            List<LocationSource> items = (List<LocationSource>) task.executePost();
            result.occupied = task.buildActionUrl();
            result.owner = task.getOwner();
            result.mark = task.getMark();
            result.marked = task.isMarked();
            result.items = items;
        }
        Sticker sticker = WifiStickerManager.getInstance().getByUid(mac);
        // The nearby lookup is used when no sticker is stored for this MAC, or when the stored
        // sticker has an empty tag.
        if (sticker == null || TextUtils.isEmpty(sticker.getTag())) {
            sticker = WifiStickerManager.getInstance().getNearbyInfo(ssid, security, location);
        }
        result.sticker = sticker;
        de.greenrobot.event.EventBus.getDefault().post(result);
    }
}
