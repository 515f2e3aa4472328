/*
 * Passes each loading change from a WebPageFragment to the adapter, which toggles its shared
 * refresh item between progress and text.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

class LoadingStateForwarder implements WebPageFragment.LoadingListener {
    final TabPagerAdapter adapter;

    LoadingStateForwarder(TabPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        adapter.setRefreshing(loading);
    }
}
