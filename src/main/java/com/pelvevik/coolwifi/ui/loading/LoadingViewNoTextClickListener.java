/*
 * Empty click handler set on LoadingViewNoText; registering it makes the overlay clickable, so
 * taps are consumed there instead of reaching views behind it.
 */
package com.pelvevik.coolwifi.ui.loading;

import android.view.View;

/**
 * <strong>注意：</strong> 只在内部使用
 */
class LoadingViewNoTextClickListener implements View.OnClickListener {

    final LoadingViewNoText loadingView;

    LoadingViewNoTextClickListener(LoadingViewNoText loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(View v) {
        // 拦截点击事件，防止点击穿透到underlying view.
    }
}
