/*
 * Contract for a loading view that can be shown, hidden and queried, with a listener for its
 * dismiss animation.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.animation.Animator;
import android.view.View;

public interface LoadingViewController<V extends View> {
    void show();

    void hide();

    boolean isShowing();

    boolean isDismissing();

    V getLoadingView();

    void setOnLoadingViewDismissAnimListener(Animator.AnimatorListener listener);
}
