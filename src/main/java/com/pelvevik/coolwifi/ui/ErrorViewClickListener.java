/*
 * Click handler for a web error view that calls onRetry or onReload on its listener, chosen by a
 * Boolean tag on the empty view.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;

class ErrorViewClickListener implements View.OnClickListener {
    final WebErrorView owner;

    ErrorViewClickListener(WebErrorView webErrorView) {
        owner = webErrorView;
    }

    @Override
    public void onClick(View view) {
        if (owner.mAttachedFixedWebView != null && owner.mListener != null) {
            // The empty view's tag must hold a Boolean before any click: true selects retry, false
            // selects reload.
            if ((Boolean) owner.mEmptyView.getTag()) {
                owner.mListener.onRetry();
            } else {
                owner.mListener.onReload();
            }
        }
    }
}
