/*
 * Handles taps on market item views tagged with a CommodityInfo. A limited item that is not
 * enabled only triggers a toast, picked by where the current time falls against its sale window.
 * Any other item must pass the fragment's buy check and the host activity's cash and points checks
 * before it reaches the purchase helper. The fragment supplies strings, the adapter and
 * forwardToHost. A RecommendedListActivity host, when present, supplies the balances and the
 * helper.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

class CommodityClickListener implements View.OnClickListener {

    /**
     * Owning list fragment: its adapter is redrawn on a sold-out tap, and its forwardToHost
     * delivers the balance messages.
     */
    final CommodityListFragment2 fragment;    

    CommodityClickListener(CommodityListFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is not a CommodityInfo are ignored entirely.
        if (tag instanceof CommodityInfo) {
            CommodityInfo commodity = (CommodityInfo) v.getTag();
            Context appContext = CoolWifi.getAppContext();
            // A limited item that is not enabled never reaches the purchase checks; every branch
            // in this block ends at the return below.
            if (commodity.isLimited() && !commodity.isEnabled()) {
                long now = DateUtils.currentTimeSeconds();
                long startTime = commodity.getStartTime();
                // The sale window is [start, start + duration) in seconds, e.g. start 1000 and
                // duration 600 cover 1000 up to but excluding 1600.
                long endTime = startTime + commodity.getSellDuration();
                if (now >= startTime && now < endTime) {
                    String msg = fragment.getString(R.string.market_buy_sold_out);
                    ResourceUtils.showToast(appContext, msg);
                    // Inside the window a disabled item is reported as sold out, and the list is
                    // redrawn.
                    fragment.adapter.notifyDataSetChanged();
                } else if (now < startTime && now >= startTime - 3600) {
                    ResourceUtils.showToast(appContext, fragment.getString(R.string.market_buy_warm_up));
                } else {
                    // At any other time the item's own hint is used, falling back to the warm-up
                    // text when the hint is empty.
                    String msg = commodity.getSoldOutHint();
                    if (TextUtils.isEmpty(msg)) {
                        msg = fragment.getString(R.string.market_buy_warm_up);
                    }
                    ResourceUtils.showToast(appContext, msg);
                }
                return;
            }

            if (!fragment.checkBuyAllowed()) {
                return;
            }

            // Both balances stay 0 and the helper stays null unless the host is a
            // RecommendedListActivity. An item with a positive price then fails the cash check,
            // and a free item with zero point cost does nothing.
            int cash = 0;
            int points = 0;
            CommodityPurchaseHelper helper = null;
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && activity instanceof RecommendedListActivity) {
                RecommendedListActivity host = (RecommendedListActivity) activity;
                cash = host.showInvalidIdentityIfNeeded();
                points = host.getPoints();
                helper = host.getHelper();
            }
            // Cash is checked before points, so only one message is shown even when both fall
            // short.
            if (cash < commodity.getPrice()) {
                String msg = fragment.getString(R.string.market_cash_insufficient);
                fragment.forwardToHost(msg, false);
            } else if (points < commodity.getPoint()) {
                String msg = fragment.getString(R.string.market_point_to_buy,
                        commodity.getPoint());
                fragment.forwardToHost(msg, false);
            } else if (helper != null) {
                helper.confirmPurchase(commodity);
            }
        }
    }

}
