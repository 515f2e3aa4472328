/*
 * Frame that stacks a banner image with a circular progress indicator and hint text, inflated from
 * banner_view. Callers load the image through getImageView. They report download progress on a 0
 * to 100 scale through setProgress, which shows the progress group while loading and hides it once
 * progress reaches MAX_PROGRESS.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.loading.CircleImageProgressBar;

public class BannerView extends FrameLayout {
    /**
     * Scale for setProgress and the maximum given to the progress bar, so progress values are
     * percentages.
     */
    public static final int MAX_PROGRESS = 100;

    private LinearLayout progressContainer;
    private CircleImageProgressBar progressBar;
    private TextView hintView;
    private ImageView imageView;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this frame as root attaches the layout to it, so the returned view is the
        // frame itself and the lookups below search the inflated children.
        View view = inflate(context, R.layout.banner_view, this);
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        progressBar = (CircleImageProgressBar) view.findViewById(R.id.pb_progress);
        progressContainer = (LinearLayout) view.findViewById(R.id.ll_progress);
        hintView = (TextView) view.findViewById(R.id.tv_hint);
        progressBar.setMaxProgress(MAX_PROGRESS);
    }

    public CircleImageProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getLoadingView() {
        return hintView;
    }

    public void setLoadingText(int resId) {
        hintView.setText(resId);
    }

    public void setLoadingText(CharSequence text) {
        hintView.setText(text);
    }

    public void setProgress(int progress) {
        // Any value below 100, negatives included, keeps the group shown; 100 or more hides it.
        // For example, 40 shows the bar at 40 percent, while 100 hides the group without updating
        // the bar.
        if (progress < MAX_PROGRESS) {
            // Skips setVisibility when the group is already shown, since progress updates arrive
            // many times per load.
            if (progressContainer.getVisibility() != VISIBLE) {
                progressContainer.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
        } else {
            progressContainer.setVisibility(GONE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }
}
