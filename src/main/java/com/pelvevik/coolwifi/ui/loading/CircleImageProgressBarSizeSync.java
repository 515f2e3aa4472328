/*
 * Resizes a CircleImageProgressBar to its image's size, once, just before the next draw. The bar
 * adds one of these listeners each time an image is applied. onPreDraw removes itself first, then
 * compares widths and rewrites the bar's layout params from the bar's package-visible
 * progressImage.
 */
package com.pelvevik.coolwifi.ui.loading;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 控件的宽度、高度设置与图片一致
 * <p/>
 * <strong>注意：</strong> 只在内部使用
 */
class CircleImageProgressBarSizeSync implements ViewTreeObserver.OnPreDrawListener {

    final CircleImageProgressBar progressBar;

    CircleImageProgressBarSizeSync(CircleImageProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean onPreDraw() {

        // 只执行一次，移除监听
        progressBar.getViewTreeObserver().removeOnPreDrawListener(this);

        // Only width is compared, so an image with the same width but a different height leaves
        // the size as it is.
        if (progressBar.progressImage.getWidth() != progressBar.getWidth()) {
            // 控件的宽度、高度设置与图片一致
            ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
            // A view with no layout params gets new ones; existing params are edited in place, and
            // requestLayout applies either case.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(progressBar.progressImage.getWidth(),
                        progressBar.progressImage.getHeight());
                progressBar.setLayoutParams(lp);
            } else {
                lp.width = progressBar.progressImage.getWidth();
                lp.height = progressBar.progressImage.getHeight();
            }
            // 重新布局
            progressBar.requestLayout();
        }

        // false 取消此次绘制
        return true;
    }

}
