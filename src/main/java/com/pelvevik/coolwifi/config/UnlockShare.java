/*
 * Counts password unlocks in Prefs and offers a share dialog on the trigger counts from
 * LimitUtils.isTriggerPoint. loadConfig refreshes enabled, threshold and maxTimes from the
 * action-limits online parameter, and recordUnlock bumps the stored count and shows the dialog
 * through a ShareManager kept for later calls. onActivityResult passes results to that manager,
 * and release dismisses and drops it so the next dialog builds a new one.
 */
package com.pelvevik.coolwifi.config;

import android.app.Activity;
import android.content.Intent;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.share.ShareContent;
import com.pelvevik.coolwifi.share.ShareManager;
import com.pelvevik.coolwifi.util.Prefs;

/**
 * 解锁密码后，根据策略提醒用户分享
 */
public enum UnlockShare {

    INSTANCE;

    private static final String UNLOCK_SHARE_TIMES_KEY = "unlock_share_times";

    public static boolean enabled = true;
    public static int threshold = 5;
    public static int maxTimes = 15;

    static {
        // Runs loadConfig on first use of the class, so online values replace the defaults above.
        loadConfig();
    }

    private ShareManager shareDialog;

    public static synchronized void loadConfig() {
        LimitConfig config = LimitConfig.parse(OnlineConfig.getString(OnlineConfig.ACTION_LIMITS, ""),
                LimitConfig.UNLOCK_SHARE_LIMIT);
        if (config != null && config instanceof UnlockShareConfig) {
            enabled = config.enabled != 0;
            threshold = OnlineConfig.parseIntOr(((UnlockShareConfig) config).first, threshold);
            maxTimes = OnlineConfig.parseIntOr(((UnlockShareConfig) config).second, maxTimes);
        }
    }

    public static UnlockShare getInstance() {
        return INSTANCE;
    }

    /**
     * 记录一次解锁，到达触发点时弹出分享窗口
     *
     * @param context {@link Activity}
     */
    public void recordUnlock(Activity context) {
        // The stored count grows on every unlock, even when disabled; with threshold 5 and
        // maxTimes 15, unlocks 5, 20 and 35 show the dialog.
        int times = Prefs.getInt(UNLOCK_SHARE_TIMES_KEY, LimitUtils.NONE);
        times++;
        Prefs.putInt(UNLOCK_SHARE_TIMES_KEY, times);
        if (enabled && LimitUtils.isTriggerPoint(times, threshold, maxTimes)) {
            showShareDialog(context);
        }
    }

    private void showShareDialog(Activity context) {
        // Built once, bound to the activity of the first call, and reused until release.
        if (shareDialog == null) {
            shareDialog = new ShareManager(context);
            shareDialog.setRequestCode(6);
            shareDialog.setCallback(new UnlockShareListener(this));
        }
        ShareContent content = ShareContent.loadChannelContent(6);
        //将链接拼接到分享内容中
        content.setContent(content.getContent() + content.getUrl());
        shareDialog.showChannelDialog(content,
                context.getString(R.string.crack_share_title),
                context.getString(R.string.crack_share_message));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        if (shareDialog != null) {
            shareDialog.dismissAll();
            shareDialog = null;
        }
    }
}
