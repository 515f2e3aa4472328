/*
 * Reacts to a finished countdown header in CommodityListFragment2 by calling refresh(true), which
 * reloads the list.
 */
package com.pelvevik.coolwifi.market;

class CountdownEndListener implements
        CountingHeaderView.OnCountDownFinishListener {

    private final CommodityListFragment2 owner;

    CountdownEndListener(CommodityListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCountDownFinished() {
        owner.refresh(true);
    }
}
