/*
 * Builds the load-more footer: it inflates custom_pullrefresh_footer and changes a hint text and a
 * progress bar as the refresh state changes. onStateChanged hides both views and then calls the
 * base class. The per-state hooks only turn on what their state needs: a hint for pulling, ready,
 * refreshing or no-more-data, plus the progress bar while refreshing. Its content height comes
 * from the inflated footer, or from a dimension resource when the footer is not measured yet.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.android.widget.pullrefresh.LoadingLayout;
import com.pelvevik.android.widget.pullrefresh.PullIndicator;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class CustomFooterLoadingLayout extends LoadingLayout {

    private ProgressBar progressBar;
    private TextView hintTextView;

    public CustomFooterLoadingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public CustomFooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs after the base constructor, which must already have attached the inflated footer, or
     * both lookups return null. Setting RESET at the end puts the views into their starting state.
     */
    private void initViews(Context context) {
        progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
        hintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
        setState(PullIndicator.RefreshState.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root element's layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.custom_pullrefresh_footer, null);
        return view;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    @Override
    public int getContentSize() {
        // Looks the content view up by id on each call. It then falls back from laid-out height to
        // measured height, and then to pullrefresh_footer_height when both are 0 or the view is
        // missing.
        View view = findViewById(R.id.pull_to_load_footer_content);
        int size = 0;
        if (view != null) {
            size = view.getHeight();
            if (size <= 0) {
                size = view.getMeasuredHeight();
            }
        }
        if (size <= 0) {
            size = ResourceUtils.getDimensionPixelSize(R.dimen.pullrefresh_footer_height);
        }
        return size;
    }

    /**
     * Does nothing when the layout has no top_divider. GONE also removes the divider's space, not
     * just its drawing.
     */
    public void setTopDividerVisible(boolean visible) {
        View divider = findViewById(R.id.top_divider);
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onStateChanged(PullIndicator.RefreshState curState, PullIndicator.RefreshState oldState) {
        // Resets to a hidden baseline before the base class dispatches. Without it, the progress
        // bar from a refreshing state would stay visible into the next state.
        progressBar.setVisibility(View.GONE);
        hintTextView.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        // Sets the loading text but leaves the hint invisible, as onStateChanged left it. In the
        // reset state, nothing shows.
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onPullToRefresh() {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_footer_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_footer_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        // Refreshing is the only state here that shows the progress bar.
        progressBar.setVisibility(View.VISIBLE);
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onNoMoreData() {
        hintTextView.setVisibility(View.VISIBLE);
        // Shown when there is nothing more to load; the progress bar stays hidden from
        // onStateChanged.
        hintTextView.setText(R.string.pull_to_refresh_no_more_data);
    }
}
