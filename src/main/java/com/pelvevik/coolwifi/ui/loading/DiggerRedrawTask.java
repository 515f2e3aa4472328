/*
 * Runnable posted by DiggerLoadingView.onDraw after each frame; it asks for another draw only
 * while the view's running flag is true.
 */
package com.pelvevik.coolwifi.ui.loading;

/**
 * 控件刷新任务：动画运行时重绘 {@link DiggerLoadingView}。
 * <p/>
 * <strong>注意：</strong> 只在内部使用
 */
class DiggerRedrawTask implements Runnable {

    final DiggerLoadingView diggerView;

    DiggerRedrawTask(DiggerLoadingView diggerView) {
        this.diggerView = diggerView;
    }

    @Override
    public void run() {
        if (diggerView.running) {
            diggerView.postInvalidate();
        }
    }
}
