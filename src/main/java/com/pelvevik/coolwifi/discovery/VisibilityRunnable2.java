/*
 * Hides the owning fragment's toastView: it fades out over 300 ms where AndroidVersion reports
 * animation support, and is otherwise set to GONE at once.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.android.util.AndroidVersion;

class VisibilityRunnable2 implements Runnable {

    final VideoListFragment owner;

    VisibilityRunnable2(VideoListFragment owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        if (AndroidVersion.supportsAnimation()) {
            ViewAnimations.fadeOut(owner.toastView, 300L);
        } else {
            owner.toastView.setVisibility(View.GONE);
        }
    }
}
