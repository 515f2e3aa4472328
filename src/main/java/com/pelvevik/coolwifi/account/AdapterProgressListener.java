/*
 * Forwards a web page's loading on and off changes to the pager adapter, which shows or hides
 * progress on the refresh item.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.ui.slidingtab.WebPageFragment;

class AdapterProgressListener implements WebPageFragment.LoadingListener {

    final MyInviteFragment.InviteFragmentAdapter adapter;

    AdapterProgressListener(MyInviteFragment.InviteFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        adapter.setRefreshing(loading);
    }
}
