/*
 * Shows the recommendation block above the market tabs: an icon, an HTML title, an optional "more"
 * link, a divider, a horizontal item list, and loading and error states. Child views are looked up
 * in onFinishInflate, so the setters only take effect after inflation. Most setters ignore a
 * missing view or empty input. Each visibility change goes through animateVisibility, which either
 * animates over 300 ms or switches the view at once.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.HorizontalListView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class MarketRecommendView extends RelativeLayout {

    private ImageView headerIcon;
    private TextView headerTitle;
    private View headerMore;
    private TextView moreText;
    private View divider;
    private HorizontalListView horizontalList;
    private CircularProgressBar progressBar;
    TextView errorText;
    private View contentContainer;
    /**
     * This listener is only stored here. The listener set on the whole view in onFinishInflate
     * receives this view.
     */
    View.OnClickListener failClickListener;

    public MarketRecommendView(Context context) {
        super(context);
    }

    public MarketRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerIcon = (ImageView) findViewById(R.id.header_icon);
        headerTitle = (TextView) findViewById(R.id.header_title_text);
        headerMore = findViewById(R.id.header_more_relative);
        moreText = (TextView) findViewById(R.id.market_snap_more_text);
        divider = findViewById(R.id.divider);
        horizontalList = (HorizontalListView) findViewById(R.id.horizontalListView);
        progressBar = (CircularProgressBar) findViewById(R.id.circular_progress_bar);
        errorText = (TextView) findViewById(R.id.error_text);
        contentContainer = findViewById(R.id.content_container);

        // The whole block is clickable, and its listener is given this view.
        setOnClickListener(new RecommendViewClickListener(this));
    }

    void setOnFailClickListener(View.OnClickListener listener) {
        this.failClickListener = listener;
    }

    void setHeaderIcon(String iconUrl) {
        // An empty URL leaves the current icon unchanged. Otherwise the icon is loaded through
        // Universal Image Loader.
        if (headerIcon != null && !TextUtils.isEmpty(iconUrl)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(iconUrl, headerIcon);
        }
    }

    void setHeaderTitle(String title) {
        if (headerTitle != null && !TextUtils.isEmpty(title)) {
            // The title is parsed as HTML, so tags such as <b> show as styling and not as text.
            headerTitle.setText(Html.fromHtml(title));
        }
    }

    /**
     * A null intent hides the link with GONE and sets no click listener. A non-null intent shows
     * it without animation.
     */
    void setHeaderMoreIntent(Intent intent) {
        animateVisibility(headerMore, (intent != null), false);
        // The intent is kept as the view's tag so the item click listener can read it back from
        // the view.
        headerMore.setTag(intent);
        moreText.setText(R.string.market_snap_more);

        if (headerMore != null && intent != null) {
            headerMore.setOnClickListener(new RecommendItemClickListener(this));
        }
    }

    void setHorizontalListVisible(boolean visible) {
        animateVisibility(horizontalList, visible, false);
    }

    void setDividerVisible(boolean visible) {
        animateVisibility(divider, visible, false);
    }

    void setContentViewVisible(boolean visible) {
        animateVisibility(contentContainer, visible, true);
    }

    void setLoadingVisible(boolean visible) {
        animateVisibility(progressBar, visible, true);
    }

    /**
     * The error text is animated in first, and its message is set afterwards.
     */
    void showLoadFailed() {
        animateVisibility(errorText, true, true);
        errorText.setText(R.string.market_header_load_fail);
    }

    void hideLoadFailed() {
        // Hides only a view that is currently VISIBLE, so a view that is already hidden does not
        // play a hide animation again.
        if (errorText != null && errorText.getVisibility() == View.VISIBLE) {
            animateVisibility(errorText, false, true);
        }
    }

    void setHorizontalListAdapter(ListAdapter listAdapter) {
        if (horizontalList != null && listAdapter != null ) {
            horizontalList.setAdapter(listAdapter);
        }
    }

    void setHorizontalListOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        if (horizontalList != null && clickListener != null) {
            horizontalList.setOnItemClickListener(clickListener);
        }
    }

    /**
     * Null views are ignored. With animate set, ViewAnimations shows or hides the view over 300
     * ms. Without it, visibility switches between VISIBLE and GONE, so a hidden view gives up its
     * layout space.
     */
    private void animateVisibility(View view, boolean shouldBeVisible,
                                   boolean animate) {
        if (view == null) {
            return;
        }

        if (animate) {
            if (shouldBeVisible) {
                ViewAnimations.show(view, 300L);
            } else {
                ViewAnimations.hide(view, 300L);
            }
        } else {
            if (shouldBeVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

}
