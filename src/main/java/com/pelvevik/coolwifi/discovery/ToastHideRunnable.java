/*
 * Hides the fragment's toastView. From Honeycomb on it fades the view out over 300 ms; on older
 * versions it sets the view to GONE at once.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.android.util.AndroidVersion;

/**
 * Hides the new-videos toast; the counterpart of VideoListFragment.showToast.
 */
class ToastHideRunnable implements Runnable {
    final VideoListFragment fragment;

    ToastHideRunnable(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The view is read when the runnable runs, so a null view at that moment ends it.
        if (fragment.toastView == null) {
            return;
        }
        if (AndroidVersion.hasHoneycomb()) {
            ViewAnimations.fadeOut(fragment.toastView, 300L);
        } else {
            fragment.toastView.setVisibility(View.GONE);
        }
    }
}
