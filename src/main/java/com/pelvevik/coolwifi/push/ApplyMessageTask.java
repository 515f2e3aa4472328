/*
 * Applies a message fetched by LoadMessageTask to the list, moving it to the top whether it is new
 * or already shown.
 */
package com.pelvevik.coolwifi.push;

class ApplyMessageTask implements Runnable {
    final LoadMessageTask task;
    final PushMessage message;

    ApplyMessageTask(LoadMessageTask task, PushMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        // A null message means the id was not found, and a gone fragment has no list to update, so
        // both skip all work.
        if (!task.activity.isGone() && message != null) {
            task.activity.updateActivityTitle();

            // 把新的消息加载到数据列表的最前面
            // 判断新的消息在列表中是否已存在，如果存在，先把该消息从列表中移除，然
            // 后再往队列最前面插入
            int index = task.activity.adapter.indexOfId(message.getMessageId());
            // An entry already in range is replaced without changing totalCount. If a list of 5
            // has the id at index 3, that entry is removed and reinserted at 0, and the count
            // stays 5; an unseen id raises totalCount by one.
            if (index >= 0 && index < task.activity.adapter.getMessageCount()) {
                task.activity.adapter.removeMessageAt(index);
            } else {
                task.activity.totalCount += 1;
            }

            task.activity.showEditActions();

            // 把消息对象插入到数据列表的最前面
            task.activity.adapter.insertMessage(0, message);
            task.activity.adapter.notifyDataSetChanged();
        }
    }
}
