package com.pelvevik.coolwifi.account;

import android.view.View;

/**
 * Consumes long presses, so the page shows no text selection.
 */
class WebViewLongClickListener implements View.OnLongClickListener {
    final AccountDetailActivity.AccountDetailFragment fragment;

    WebViewLongClickListener(AccountDetailActivity.AccountDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
