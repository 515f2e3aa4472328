/*
 * Full-size overlay that inflates the custom_loading_view layout and holds a
 * RunningBallsLoadingView and a caption. show makes it visible and restarts the balls; hide fades
 * it out over 300 ms and then calls the optional dismiss listener. A no-op click listener consumes
 * taps.
 */
package com.pelvevik.coolwifi.ui.loading;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.android.widget.pullrefresh.LoadingViewController;
import com.pelvevik.coolwifi.R;

public class LoadingView extends FrameLayout implements LoadingViewController {

    RunningBallsLoadingView ballsView;
    TextView loadingText;

    private Animator.AnimatorListener dismissAnimListener;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this FrameLayout, so root is this view, and the two children
        // are looked up by id.
        View root = inflate(getContext(), R.layout.custom_loading_view, this);
        ballsView = (RunningBallsLoadingView) root.findViewById(R.id.llv_loading);
        loadingText = (TextView) root.findViewById(R.id.loading_text);
        // The caption is two-thirds of the screen width; for a 1080 px screen, (int) (1080 × 0.66)
        // = 712 px.
        loadingText.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.66);
        setOnClickListener(new LoadingViewClickListener(this));
    }

    public void setLoadingText(int message) {
        loadingText.setText(message);
    }

    public void setLoadingText(String message) {
        loadingText.setText(message);
    }

    @Override
    public View getLoadingView() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        // setAnimating resets the balls' offsets, so every show restarts the stagger from the
        // first ball.
        ballsView.setAnimating(true);
    }

    @Override
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            // Nothing happens unless the view is visible; hide does not stop the ball animation
            // itself.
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
