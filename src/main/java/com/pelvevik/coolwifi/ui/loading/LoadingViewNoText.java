package com.pelvevik.coolwifi.ui.loading;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.android.widget.pullrefresh.LoadingViewController;
import com.pelvevik.coolwifi.R;

/**
 * Overlay with no text that inflates the custom_loading_view_no_text layout. show only makes it
 * visible; hide fades it out over 300 ms when it is visible. It holds no animation state of its
 * own, and a no-op click listener stops taps reaching views behind it.
 */
public class LoadingViewNoText extends FrameLayout implements LoadingViewController {

    private Animator.AnimatorListener dismissAnimListener;

    public LoadingViewNoText(Context context) {
        super(context);
        initView();
    }

    public LoadingViewNoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingViewNoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this layout. Whatever animates inside the layout controls itself; show and
        // hide only change visibility.
        inflate(getContext(), R.layout.custom_loading_view_no_text, this);
        setOnClickListener(new LoadingViewNoTextClickListener(this));
    }

    @Override
    public View getLoadingView() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            ViewAnimations.fadeOut(this, 300L, dismissAnimListener);
        }
    }

    @Override
    public boolean isDismissing() {
        // Always true, whatever the state.
        return true;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setOnLoadingViewDismissAnimListener(Animator.AnimatorListener listener) {
        // A null listener is ignored and the previous one kept.
        if (listener != null) {
            dismissAnimListener = listener;
        }
    }

}
