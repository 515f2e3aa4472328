/*
 * Cancel listener for a dialog shown by MarketTabFragment2. It looks up the fragment's activity
 * only when the dialog is cancelled, and it leaves the activity alone if it is null, is the
 * MainActivity host or is already finishing.
 */
package com.pelvevik.coolwifi.market;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.pelvevik.coolwifi.MainActivity;

class CancelFinishListener implements DialogInterface.OnCancelListener {

    private final MarketTabFragment2 fragment;

    CancelFinishListener(MarketTabFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // getActivity returns null once the fragment is detached, hence the null check before
        // finish.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !(activity instanceof MainActivity)
                && !activity.isFinishing()) {
            // 非主界面中打开时，取消对话框即关闭页面
            activity.finish();
        }
    }

}
