/*
 * Share callback for an order in MarketDetailActivity. After a successful share invocation it
 * queues an OrderShareTask with the order id and result code and records an "order" share. The
 * activity's reloadPending flag makes this happen only while the flag is still false.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.share.ShareCallback;
import com.pelvevik.coolwifi.share.ShareHelper;
import com.pelvevik.coolwifi.task.OrderShareTask;

class OrderShareCallback implements ShareCallback {

    private final MarketDetailActivity activity;
    private final String orderId;

    OrderShareCallback(MarketDetailActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public boolean onShareStarted() {
        return false;
    }

    @Override
    public boolean onShareResult(int resultCode, boolean invokeSuccess) {
        if (invokeSuccess && !activity.reloadPending) {
            activity.reloadPending = true;
            OrderShareTask task = new OrderShareTask(orderId, resultCode);
            CoolWifi.addJob(task);
            ShareHelper.recordShare("order", resultCode);
        }
        // Returns true for every result, whether the share succeeded or not.
        return true;
    }

    @Override
    public void onShareCancelled() {
        // Ignore
    }

}
