package com.pelvevik.coolwifi.account;

import android.os.Handler;
import android.os.Message;

/**
 * A loaded page drops the error view and ends loading; an error shows the code in arg1.
 */
class FragmentHandler extends Handler {
    final AccountDetailActivity.AccountDetailFragment fragment;

    FragmentHandler(AccountDetailActivity.AccountDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AccountDetailActivity.AccountDetailFragment.MSG_LOAD_PAGE:
                fragment.hideErrorView();
                fragment.notifyLoadEnd();
                break;
            case AccountDetailActivity.AccountDetailFragment.MSG_SHOW_ERROR:
                fragment.displayErrorCode(msg.arg1);
                break;
        }
    }
}
