/*
 * Runnable that opens the purchase confirmation for a commodity by passing it to confirmPurchase
 * on the activity's lifecycleHelper. It does nothing if no activity was given.
 */
package com.pelvevik.coolwifi.market;

class ShowCommodityRunnable implements Runnable {

    private final MarketDetailActivity.MarketJsInterface jsInterface;
    private final MarketDetailActivity activity;
    private final CommodityInfo info;

    ShowCommodityRunnable(MarketDetailActivity.MarketJsInterface jsInterface,
            MarketDetailActivity activity, CommodityInfo info) {
        this.jsInterface = jsInterface;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        if (activity != null) {
            activity.lifecycleHelper.confirmPurchase(info);
        }
    }

}
