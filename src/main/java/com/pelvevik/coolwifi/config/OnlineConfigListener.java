/*
 * Reacts to an online-parameter update: for each of seven keys present in the JSON, whatever its
 * value, it calls the refresh for the matching component, and a null JSON does nothing.
 * ACTION_LIMITS goes to LimitConfig.initLimits, which reparses all three limit entries at once.
 */
package com.pelvevik.coolwifi.config;

import com.pelvevik.coolwifi.securitycheck.SecurityThreshold;
import com.pelvevik.coolwifi.update.UpdateManager;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;
import com.pelvevik.coolwifi.wifi.portal.PortalTokenFetcher;
import com.pelvevik.coolwifi.wifi.share.WifiInitializer;

import org.json.JSONObject;

final class OnlineConfigListener implements com.umeng.a.a.a_2 {

    @Override
    public void a(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The checks are independent, so one update can run several refreshes, in this order.
            if (jsonObject.has(OnlineConfig.FORCE_UPDATE)) {
                UpdateManager.getInstance().resetForceVersion();
            }
            if (jsonObject.has(OnlineConfig.AWARD_LIMIT)) {
                KeyShareManager.refreshAwardLimit();
            }
            if (jsonObject.has(OnlineConfig.ACTION_LIMITS)) {
                LimitConfig.initLimits();
            }
            if (jsonObject.has(OnlineConfig.SECURITY_THRESHOLD_PERCENT)) {
                SecurityThreshold.refresh();
            }
            if (jsonObject.has(OnlineConfig.UPLOAD_ALL_PASSWORD)) {
                KeyShareManager.refreshUploadPolicy();
            }
            if (jsonObject.has(OnlineConfig.TREE_BEAR_MARK_URL)) {
                PortalTokenFetcher.refreshPortalUrl();
            }
            if (jsonObject.has(OnlineConfig.TOP_NOTIFY)) {
                WifiInitializer.initialize();
            }
        }
    }
}
