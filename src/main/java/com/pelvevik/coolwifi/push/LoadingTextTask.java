/*
 * Sets the list's loading text from a string resource and shows the loading view.
 */
package com.pelvevik.coolwifi.push;

import com.pelvevik.coolwifi.ui.loading.LoadingView;

class LoadingTextTask implements Runnable {
    final PushMessageActivity.PushMessageFragment activity;
    final int textResId;

    LoadingTextTask(PushMessageActivity.PushMessageFragment activity, int textId) {
        this.activity = activity;
        textResId = textId;
    }

    @Override
    public void run() {
        ((LoadingView) activity.listView.getLoadingView())
                .setLoadingText(textResId);
        // The cast requires the list's loading view to be a LoadingView, or it throws
        // ClassCastException.
        activity.listView.showLoadingView();
    }
}
