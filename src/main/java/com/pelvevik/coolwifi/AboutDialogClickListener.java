/*
 * Handles a choice in AboutActivity's follow dialog by index. Index 0 builds a WeChat intent and,
 * when one exists, passes the public account name to AboutActivity.copyText. Index 1 builds a
 * Weibo intent and index 2 a Tencent Weibo intent. Any intent built is started, and then the
 * dialog is dismissed.
 */
package com.pelvevik.coolwifi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

class AboutDialogClickListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;
    final Context context;

    AboutDialogClickListener(AboutActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = null;
        switch (which) {
            case 0:
                intent = AboutActivity.createWeChatIntent(context);
                // Without a WeChat intent only a toast shows and nothing is copied or started.
                if (intent == null) {
                    ResourceUtils.showToast(context, R.string.about_wechat_not_found);
                } else {
                    String account = activity.getString(R.string.about_wechat_public_account);
                    // The text passed along is the follow summary string with the account name
                    // appended.
                    AboutActivity.copyText(context, account,
                            activity.getString(R.string.about_follow_summary) + account);
                }
                break;
            case 1:
                intent = AboutActivity.createWeiboIntent(context, false);
                break;
            case 2:
                intent = AboutActivity.createTencentWeiboIntent(context);
                break;
        }
        if (intent != null) {
            KeyboardUtils.startActivitySafely(context, intent);
        }
        // Runs for every index, including ones outside 0 to 2 that build no intent.
        activity.dismissFollowDialog();
    }
}
