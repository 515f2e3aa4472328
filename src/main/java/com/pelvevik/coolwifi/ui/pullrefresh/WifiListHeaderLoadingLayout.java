/*
 * Builds the wifi list's pull-down header: an arrow that flips between pull and release, a
 * wifi-specific hint text, and a progress bar while refreshing. The base class inflates
 * wifilist_pullrefresh_header through createContentView; the constructor then binds the child
 * views and sets a click listener on the whole header. onStateChanged shows the arrow and hides
 * the progress bar before the base class runs the matching state hook. The header size is a fixed
 * dimension, not measured.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.widget.pullrefresh.PullIndicator;
import com.pelvevik.coolwifi.R;

public class WifiListHeaderLoadingLayout extends AbsHeadLoadingLayout {

    private ImageView arrowImageView;
    private TextView hintTextView;
    private View progressBar;

    /**
     * Only the attribute constructor exists, so the header can only be built with an AttributeSet,
     * which may be null.
     */
    public WifiListHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    /**
     * Despite its name, this method looks up child views and sets the click listener; the
     * animations were built during super.
     */
    private void initAnimations(Context context) {
        arrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        hintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        progressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
        // The listener covers the whole header layout, not a single child.
        setOnClickListener(new WifiListHeaderClickListener(this));
    }

    @Override
    protected View createContentView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wifilist_pullrefresh_header, null);
        return view;
    }

    @Override
    public int getContentSize() {
        // Overrides the base measuring and always returns pullrefresh_content_height, whatever the
        // real laid-out height is.
        return getResources().getDimensionPixelSize(R.dimen.pullrefresh_content_height);
    }

    @Override
    protected void onStateChanged(PullIndicator.RefreshState curState, PullIndicator.RefreshState oldState) {
        arrowImageView.setVisibility(View.VISIBLE);
        // Shows the arrow and hides the progress bar before the base class dispatches, undoing
        // what onRefreshing changed.
        progressBar.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        arrowImageView.clearAnimation();
        hintTextView.setText(R.string.wifi_pull_refresh);
    }

    @Override
    protected void onPullToRefresh() {
        // Reverse-flips only after release-to-refresh, when the arrow is held at -180 degrees.
        // From RESET the arrow is already at 0, so nothing plays.
        if (PullIndicator.RefreshState.RELEASE_TO_REFRESH == getPreState()) {
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(reverseFlipAnimation);
        }
        hintTextView.setText(R.string.wifi_pull_refresh);
    }

    @Override
    protected void onReleaseToRefresh() {
        // Clears any running reverse flip before flipping the arrow to -180 degrees.
        arrowImageView.clearAnimation();
        arrowImageView.startAnimation(flipAnimation);
        hintTextView.setText(com.pelvevik.coolwifi.R.string.wifi_pull_refresh_ready);
    }

    @Override
    protected void onRefreshing() {
        // Hides the arrow and shows the progress bar for the refreshing state, with the
        // wifi_opened text.
        arrowImageView.clearAnimation();
        arrowImageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        hintTextView.setText(com.pelvevik.coolwifi.R.string.wifi_opened);
    }

}
