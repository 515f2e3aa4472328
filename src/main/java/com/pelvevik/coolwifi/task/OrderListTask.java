/*
 * Fetches one page of orders and always posts an OrderListResult, marked as failed when the
 * request yields null or the job is cancelled.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.coolwifi.market.OrderInfo;
import com.pelvevik.coolwifi.net.PagedRequest;

import java.util.List;

import de.greenrobot.event.EventBus;
import com.path.android.jobqueue.Params;

public class OrderListTask extends BaseTask {

    private static final long serialVersionUID = -6376063973846034675L;

    private int page;

    public OrderListTask(int page) {
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());

        this.page = page;
    }

    @Override
    protected void onCancel() {
        // A cancelled run posts a failed result: failed true, hasMore true and orders null.
        OrderListResult reslt = new OrderListResult();
        reslt.failed = true;
        EventBus.getDefault().post(reslt);
    }

    @Override
    public void onRun() throws Throwable {
        List<OrderInfo> orders
                = (List<OrderInfo>) new PagedRequest<OrderInfo>("orderlist", page, OrderInfo.PARSER).executePost();

        OrderListResult reslt = new OrderListResult();
        reslt.failed = (orders == null);
        if (!reslt.failed) {
            // hasMore is inferred from a full page of 20: 20 orders give true, even if the next
            // page turns out empty, while 19 give false.
            reslt.hasMore = orders.size() >= 20;
            reslt.orders = orders;
        }
        EventBus.getDefault().post(reslt);
    }

    public static class OrderListResult {
        public List<OrderInfo> orders;
        public boolean failed = false;
        public boolean hasMore = true;
    }
}
