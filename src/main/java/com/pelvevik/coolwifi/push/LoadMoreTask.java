/*
 * Fetches the next 20-message page from the adapter and posts LoadMoreDoneTask with the result.
 */
package com.pelvevik.coolwifi.push;

import java.util.List;

class LoadMoreTask implements Runnable {
    final PushMessageActivity.PushMessageFragment activity;
    final boolean reset;

    LoadMoreTask(PushMessageActivity.PushMessageFragment activity, boolean reset) {
        this.activity = activity;
        this.reset = reset;
    }

    @Override
    public void run() {
        // 每页 20 条
        int offset = activity.checkedCount > 0 ? activity.checkedCount * 20 : 0;

        // Offset counts full pages already fetched plus lastCount; with checkedCount 2 and
        // lastCount 3, it is 2 * 20 + 3 = 43.
        offset += activity.lastCount;
        // When the offset reaches totalCount nothing is posted, so LoadMoreDoneTask does not run
        // for this request.
        if (offset < activity.totalCount) {
            List<PushMessage> data = activity.adapter.getMessages(offset,
                    20);
            boolean hasMore = (data != null && data.size() > 0);
            // Only a non-empty page advances the page counter, so an empty result refetches the
            // same offset next time.
            if (hasMore) {
                activity.checkedCount++;
            }
            activity.handler.post(new LoadMoreDoneTask(this, data));
        }
    }
}
