/*
 * Decides what a tap on a commodity's buy button in CommodityListFragment does. It reads the
 * commodity from the button's tag and first handles limited items that are disabled, answering
 * those with a toast only. Otherwise it runs the fragment's checkBuyable gate and then compares
 * two balances taken from the hosting tab fragment or activity against the price and the point
 * cost. Only when both suffice does it hand the commodity to the host's CommodityPurchaseHelper
 * for confirmation.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

class BuyClickListener implements View.OnClickListener {

    private final CommodityListFragment owner;

    BuyClickListener(CommodityListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag is set by CommodityListAdapter.bindView; a button without a CommodityInfo tag is
        // ignored.
        if (!(v.getTag() instanceof CommodityInfo)) {
            return;
        }

        CommodityInfo commodity = (CommodityInfo) v.getTag();
        Context context = v.getContext();
        // A disabled limited item is never bought. The toast depends on where the raw clock falls
        // against the sale window [startTime, startTime + sellDuration).
        if (commodity.isLimited() && !commodity.isEnabled()) {
            final long now = DateUtils.currentTimeSeconds();
            final long startTime = commodity.getStartTime();
            final long endTime = startTime + commodity.getSellDuration();
            // Inside the window the item has sold out, so the toast says so and the list is
            // redrawn to show that state.
            if (now >= startTime && now < endTime) {
                ResourceUtils.showToast(context, owner.getString(R.string.market_buy_sold_out));
                owner.adapter.notifyDataSetChanged();
            } else if (now < startTime && now >= startTime - 3600) { // 开售前一小时内
                ResourceUtils.showToast(context, owner.getString(R.string.market_buy_warm_up));
            } else {
                String soldOutHint = commodity.getSoldOutHint();
                if (TextUtils.isEmpty(soldOutHint)) {
                    soldOutHint = owner.getString(R.string.market_buy_warm_up);
                }
                ResourceUtils.showToast(context, soldOutHint);
            }

            return;
        }

        if (!owner.checkBuyable()) {
            return;
        }

        // The two limits come from the parent MarketTabFragment or, failing that, a
        // RecommendedListActivity host. With neither host, both stay 0 and helper stays null, so
        // any priced item reports insufficient cash.
        int userCash = 0;
        int userPoint = 0;
        CommodityPurchaseHelper helper = null;
        Fragment fragment = owner.getParentFragment();
        if (fragment instanceof MarketTabFragment) {
            MarketTabFragment tabFragment = (MarketTabFragment) fragment;
            userCash = tabFragment.getSelectedTab();
            userPoint = tabFragment.getSavedPosition();
            helper = tabFragment.getLifecycleHelper();
        } else {
            FragmentActivity activity = owner.getActivity();
            if (activity != null && activity instanceof RecommendedListActivity) {
                RecommendedListActivity recommended = (RecommendedListActivity) activity;
                userCash = recommended.showInvalidIdentityIfNeeded();
                userPoint = recommended.getPoints();
                helper = recommended.getHelper();
            }
        }

        // Cash is checked before points, so only one hint shows. For example, price 10 with 8
        // available reports cash even when points are also short.
        if (userCash < commodity.getPrice()) {
            owner.notifyTab(owner.getString(R.string.market_cash_insufficient), false);
        } else if (userPoint < commodity.getPoint()) {
            owner.notifyTab(owner.getString(R.string.market_point_to_buy,
                    commodity.getPoint()), false);
        } else {
            // Without a helper the purchase silently stops here.
            if (helper != null) {
                helper.confirmPurchase(commodity);
            }
        }
    }
}
