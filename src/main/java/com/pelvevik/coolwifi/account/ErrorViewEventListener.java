/*
 * Error view callback that reloads the fragment's page when retry is tapped.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.ui.WebErrorView;

/**
 * Retry loads the page again.
 */
class ErrorViewEventListener implements WebErrorView.WebErrorListener {
    final AccountDetailActivity.AccountDetailFragment fragment;

    ErrorViewEventListener(AccountDetailActivity.AccountDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.reload();
    }
}
