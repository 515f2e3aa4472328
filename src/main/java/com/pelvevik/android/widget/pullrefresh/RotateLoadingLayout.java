/*
 * Header loading layout that turns an arrow with pull progress and spins it without end while
 * refreshing. The view is inflated in createLoadingView, and initViews then looks up its children.
 * State callbacks swap the hint text and start or clear the spin. onPull and onRefreshing both go
 * through resetArrow, so a spin always starts from zero rotation.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.resource.Resources2;

@SuppressLint("NewApi")
public class RotateLoadingLayout extends LoadingLayout {
    static final int ANIMATION_DURATION = 1200;
    static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private RelativeLayout headerContent;
    private ImageView arrowImage;
    private TextView hintText;
    private TextView timeText;
    private TextView lastUpdateText;
    private Animation rotateAnimation;

    public RotateLoadingLayout(Context context) {
        super(context);
        // findViewById searches this layout's children, so these ids must be present once the
        // superclass constructor returns.
        initViews(context);
    }

    public RotateLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        headerContent = (RelativeLayout) findViewById(Resources2.Id.pull_to_refresh_header_content);
        arrowImage = (ImageView) findViewById(Resources2.Id.pull_to_refresh_header_arrow);
        hintText = (TextView) findViewById(Resources2.Id.pull_to_refresh_header_hint_textview);
        timeText = (TextView) findViewById(Resources2.Id.pull_to_refresh_header_time);
        lastUpdateText = (TextView) findViewById(Resources2.Id.pull_to_refresh_last_update_time_text);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER);
        arrowImage.setImageResource(Resources2.Drawable2.pullrefresh_default_rotate);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the pivot is the image centre. Each 1200 ms
        // cycle turns 720 degrees at linear speed, which is two full turns, and RESTART with
        // INFINITE repeats it with no visible jump.
        rotateAnimation = new RotateAnimation(0.0F, 720.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }
    
    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(Resources2.Layout.pullrefresh_header2, null);
        return container;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // INVISIBLE hides the label but keeps its space, so the layout does not shift. The time
        // text is set either way.
        if (TextUtils.isEmpty(label)) {
            lastUpdateText.setVisibility(View.INVISIBLE);
        } else {
            lastUpdateText.setVisibility(View.VISIBLE);
        }
        timeText.setText(label);
    }

    @Override
    public int getContentSize() {
        // getHeight is 0 until the header has been laid out. The dimension resource is used only
        // when the view lookup failed.
        if (null != headerContent) {
            return headerContent.getHeight();
        }
        return (int) getResources().getDimension(Resources2.Dimen.pullrefresh_content_height);
    }

    @Override
    protected void onStateChanged(PullIndicator.RefreshState oldState, PullIndicator.RefreshState newState) {
        super.onStateChanged(oldState, newState);
    }

    @Override
    protected void onReset() {
        resetArrow();
        hintText.setText(Resources2.String.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintText.setText(Resources2.String.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onNormalHint() {
        hintText.setText(Resources2.String.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onRefreshing() {
        // Clears any rotation left by onPull, so the spin starts from 0 degrees.
        resetArrow();
        arrowImage.startAnimation(rotateAnimation);
        hintText.setText(Resources2.String.pull_to_refresh_header_hint_loading);
    }

    @Override
    public void onPull(float scale) {
        // View.setRotation only exists from Honeycomb on, so on older versions the arrow does not
        // follow the pull.
        if (AndroidVersion.isHoneycombOrLater()) {
            // Maps pull progress to half a turn: scale 0.5 gives 90 degrees and scale 1 gives 180
            // degrees.
            arrowImage.setRotation(scale * 180.0F);
        }
    }

    private void resetArrow() {
        // The running spin is cleared first because its fill-after state would otherwise keep the
        // arrow drawn rotated.
        arrowImage.clearAnimation();
        if (AndroidVersion.isHoneycombOrLater()) {
            arrowImage.setRotation(0.0F);
        }
    }
}
