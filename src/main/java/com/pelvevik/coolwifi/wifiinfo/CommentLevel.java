/*
 * Maps numeric AP comment codes to levels and back, and announces comment changes inside the app
 * through a local broadcast.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.IntentKeys;

/**
 * AP评论等级。
 */
public enum CommentLevel {
    /**
     * Declaration order differs from the codes (INCONNECTABLE is 3 but declared before UNSTABLE at
     * 2), so use getCode, not ordinal(), when storing or sending a level.
     */
    NONE(-1),
    FISHING(0),
    SHAM(1),
    INCONNECTABLE(3),
    UNSTABLE(2);

    private final int code;

    private CommentLevel(int code) {
        this.code = code;
    }

    /**
     * 获取等级对应的整型值。
     *
     * @return 等级的整型值
     */
    public int getCode() {
        return code;
    }

    /**
     * 根据整型值{@code code}获取等级。
     *
     * @param code 等级的整型值
     * @return 返回对应的等级
     */
    public static CommentLevel fromCode(int code) {
        CommentLevel level;
        switch (code) {
            case 0:
                level = FISHING;
                break;
            case 1:
                level = SHAM;
                break;
            case 2:
                level = UNSTABLE;
                break;
            case 3:
                level = INCONNECTABLE;
                break;
            // Any unknown code, such as -1 or 7, falls back to NONE, so the result is never null.
            default:
                level = NONE;
                break;
        }
        return level;
    }

    /**
     * 在本地广播AP评论信息已更新。
     */
    public static void broadcastUpdate() {
        Context context = CoolWifi.getAppContext();
        // No broadcast is sent while the application context is unavailable.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IntentKeys.ACTION_AP_COMMENT_UPDATED));
        }
    }
}
