package com.pelvevik.coolwifi.account;

/**
 * Tells the adapter's listener when the page at position starts or stops loading.
 */
class FragmentLoadListener implements AccountDetailActivity.AccountDetailFragment.LoadListener {
    final AccountDetailActivity.AccountPagerAdapter adapter;
    final int position;

    FragmentLoadListener(AccountDetailActivity.AccountPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onLoadingChanged(boolean start) {
        if (adapter.tabListener != null) {
            adapter.tabListener.onTabChecked(position, start);
        }
    }
}
