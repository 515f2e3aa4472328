/*
 * Reacts to share results from the credit screen. A successful share is recorded under "credit"
 * with its share type, and the tab pager returns to its first page when the fragment exists. Both
 * boolean callbacks return false, and cancelling does nothing.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.share.ShareCallback;
import com.pelvevik.coolwifi.share.ShareHelper;

class CreditShareListener implements ShareCallback {

    final CreditShowActivity activity;

    CreditShareListener(CreditShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShareStarted() {
        return false;
    }

    @Override
    public boolean onShareResult(int type, boolean result) {
        if (result) {
            ShareHelper.recordShare("credit", type);
            if (activity.slidingTabFragment != null) {
                activity.slidingTabFragment.getPager().setCurrentItem(0);
            }
        }
        return false;
    }

    @Override
    public void onShareCancelled() {

    }
}
