/*
 * Builds the standard pull-down header: an arrow that flips between pull and release, a hint text,
 * a progress bar while refreshing, and a last-updated time. The base class inflates
 * custom_pullrefresh_header through createContentView; the constructors then bind the child views.
 * onStateChanged shows the arrow and hides the progress bar before the base class runs the
 * matching state hook. The hooks use the inherited flipAnimation and reverseFlipAnimation.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.widget.pullrefresh.PullIndicator;
import com.pelvevik.coolwifi.R;

/**
 * 下拉刷新头布局
 */
public class CustomHeaderLoadingLayout extends AbsHeadLoadingLayout {

    private ImageView arrowImageView;
    private TextView hintTextView;
    private View progressBar;
    private TextView headerTimeTextView;
    private TextView lastUpdateTimeTextView;

    /**
     * The private initAnimations in this class only looks up child views; the base class's own
     * private method built the animations during super.
     */
    public CustomHeaderLoadingLayout(Context context) {
        super(context);
        initAnimations(context);
    }

    public CustomHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        arrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        hintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        progressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
        headerTimeTextView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
        lastUpdateTimeTextView = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
    }

    @Override
    protected View createContentView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_pullrefresh_header, null);
        return view;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // A null or empty label hides the last-update caption, while the time view still gets the
        // label, so an empty label blanks it.
        lastUpdateTimeTextView
                .setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
        headerTimeTextView.setText(label);
    }

    @Override
    protected void onStateChanged(PullIndicator.RefreshState curState, PullIndicator.RefreshState oldState) {
        // Puts the arrow back and hides the progress bar each time before the state hook runs,
        // undoing what onRefreshing changed.
        arrowImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        arrowImageView.clearAnimation();
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onPullToRefresh() {
        // Reverse-flips only when coming back from release-to-refresh, where the arrow was left at
        // -180 degrees. For example, RELEASE_TO_REFRESH to PULL_TO_REFRESH rotates -180 to 0, but
        // RESET to PULL_TO_REFRESH plays nothing because the arrow is already at 0.
        if (PullIndicator.RefreshState.RELEASE_TO_REFRESH == getPreState()) {
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(reverseFlipAnimation);
        }
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        // Clearing first stops any reverse flip still running, so the flip starts from a known
        // pose.
        arrowImageView.clearAnimation();
        arrowImageView.startAnimation(flipAnimation);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        // Clears the held flip pose and hides the arrow so that only the progress bar shows while
        // loading.
        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }
}
