/*
 * Browser screen for one web message. On layout it removes the message named by the id extra from
 * MessageManager and clears notifications. On finish it opens the message list, unless it was
 * started from that list.
 */
package com.pelvevik.coolwifi.push;

import android.content.Intent;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.notification.NotificationHelper;

public class WebMessageDetailActivity extends EnhancedBrowserActivity {
    public static final String EXTRA_MESSAGE_ID = "message_id";

    @Override
    protected void initLayout() {
        super.initLayout();
        Intent intent = getIntent();
        // A missing extra gives id 0, which is still passed to remove.
        long messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, 0L);
        MessageManager.getInstance().remove(messageId);
        NotificationHelper.getInstance().cancelAll();
    }

    @Override
    public void finish() {
        if (!getIntent().getBooleanExtra(PushMessageActivity.EXTRA_MESSAGE_FROM_LIST, false)) {
            // 跳转到私信列表页面
            Intent intent = new Intent(this, PushMessageActivity.class);
            startActivity(intent);
        }
        super.finish();
    }
}
