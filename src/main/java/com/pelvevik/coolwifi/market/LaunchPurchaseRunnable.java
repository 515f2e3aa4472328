/*
 * Runnable that calls showShare on the captured MarketDetailActivity with the stored text and
 * extra strings, and does nothing if the activity passed in was null.
 */
package com.pelvevik.coolwifi.market;

class LaunchPurchaseRunnable implements Runnable {

    private final MarketDetailActivity.MarketJsInterface jsInterface;
    private final MarketDetailActivity activity;
    private final String text;
    private final String extra;

    LaunchPurchaseRunnable(MarketDetailActivity.MarketJsInterface jsInterface,
            MarketDetailActivity activity, String text, String extra) {
        this.jsInterface = jsInterface;
        this.activity = activity;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (activity != null) {
            activity.showShare(text, extra);
        }
    }

}
