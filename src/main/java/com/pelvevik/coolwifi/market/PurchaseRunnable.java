/*
 * Places a trade order for one commodity, and CommodityPurchaseHelper posts it to the UI thread
 * once extra info has been filled in. If the network check passes, it shows the helper's
 * buy-loading dialog and queues a CreditTradeTask, whose CreditTradeResult type is what the
 * helper's onBuyResult handles. Without a network it does nothing.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.task.CreditTradeTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class PurchaseRunnable implements Runnable {

    private final CommodityPurchaseHelper helper;
    private final CommodityInfo info;

    PurchaseRunnable(CommodityPurchaseHelper helper, CommodityInfo info) {
        this.helper = helper;
        this.info = info;
    }

    @Override
    public void run() {
        if (KeyboardUtils.checkNetwork(CoolWifi.getAppContext())) {
            helper.showLoading(R.string.market_buy_loading);
            CreditTradeTask task = new CreditTradeTask(info);
            CoolWifi.addJob(task);
        }
    }

}
