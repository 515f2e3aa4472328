/*
 * Shows the user's portrait with glow and spinning-ring effects, and animates its own height
 * between a minimum and an expanded size. applyState switches the effects for the logged-out,
 * logged-in and scanning states, and loads a portrait URI from its arguments. expand and
 * updateHeight run one of two reusable HeightAnimations. onSizeChanged keeps every child except
 * the SpinWheel at the view's current height, and showSpinProgress and spinToCompletion drive the
 * ring directly.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.makeramen.RoundedImageView;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.animation.HeightAnimation;

public class AvatarView extends FrameLayout {

    private static final String TAG = "AvatarView";
    private static final boolean DEBUG = false;

    private HeightAnimation expandAnimation;
    private HeightAnimation collapseAnimation;
    private static final long ANIMATION_DURATION_MS = 500;

    private int minHeight;
    /**
     * Starts from resources but is replaced by any availableHeight above minHeight that is passed
     * to updateHeight.
     */
    private int expandedHeight;

    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    private RoundedImageView portraitView;
    private GlowImageView outerGlow;
    SpinWheel spinWheel;
    private GlowImageView refreshGlow;

    public enum AvatarState {
        /**
         * 初始状态
         */
        INITIAL,
        /**
         * 未登录状态
         */
        LOGGED_OUT,
        /**
         * 已登录状态
         */
        LOGGED_IN,
        /**
         * 扫描状态
         */
        SCANNING,
    }

    private AvatarState state = AvatarState.INITIAL;

    public AvatarView(Context context) {
        super(context);
        initViews();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 高度变化时，同步更新子控件的高度
        if (h != oldh) {
            final int childCount = getChildCount();
            for (int c = 0; c < childCount; c++) {
                View childView = getChildAt(c);
                if (childView instanceof SpinWheel) {
                    // 旋转的环不调整
                    continue;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
                if (lp.height != h) {
                    lp.height = h;
                    childView.requestLayout();
                }
            }
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.avatar_view, this);
        portraitView = (RoundedImageView) findViewById(R.id.portrait);

        outerGlow = (GlowImageView) findViewById(R.id.outer_glow);
        // The outer glow fades in over 1000 ms and back out over 1000 ms, so one cycle lasts about
        // 2 s. The refresh glow below uses 500 ms in each direction.
        outerGlow.setGlowAnimation(createFadeAnimation(0f, 1f, 1000), 300L);

        spinWheel = (SpinWheel) findViewById(R.id.spin);

        refreshGlow = (GlowImageView) findViewById(R.id.refresh_glow);
        refreshGlow.setGlowAnimation(createFadeAnimation(0f, 1f, 500), 50L);

        Resources res = getResources();
        minHeight = res.getDimensionPixelSize(R.dimen.avatar_min_height);
        expandedHeight = res.getDimensionPixelSize(R.dimen.avatar_max_height);
        long duration = ANIMATION_DURATION_MS;
        // Both animations are created once and reused. updateHeight refreshes their target from
        // expandedHeight on every start.
        expandAnimation = new HeightAnimation(this, duration, 0, minHeight, expandedHeight);
        collapseAnimation = new HeightAnimation(this, duration, 1, minHeight, expandedHeight);

        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.ic_default_portrait)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
                .build();
    }

    private Animation createFadeAnimation(float startAlpha, float endAlpha, long glowDuration) {
        Animation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(glowDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // REVERSE with one repeat plays the fade forward and then backward once, so the animation
        // ends at its starting alpha.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        return animation;
    }

    public void expand(boolean expand, int availableHeight) {
        updateHeight(expand, true, availableHeight);
    }

    public void updateHeight(boolean up, boolean animate, int availableHeight) {
        // A larger available height raises the expanded size; values at or below minHeight keep
        // the old one. For example, with minHeight 200, an availableHeight of 600 makes the
        // expanded target 600.
        if (availableHeight > minHeight) {
            expandedHeight = availableHeight;
        }

        final int target = up ? expandedHeight : minHeight;
        // When the layout-param height already equals the target, nothing is started.
        if (target == getLayoutParams().height) {
            return;
        }

        if (!animate) {
            getLayoutParams().height = target;
            requestLayout();
            return;
        }

        HeightAnimation toStart = up ? expandAnimation : collapseAnimation;
        HeightAnimation toCancel = up ? collapseAnimation : expandAnimation;
        // An animation already running in the same direction is left alone. One running the other
        // way is cancelled, reset and cleared before this one starts, so the two never run
        // together.
        if (!toStart.hasStarted() || toStart.hasEnded()) {
            if (toCancel.hasStarted() && !toCancel.hasEnded()) {
                toCancel.cancel();
                toCancel.reset();
                clearAnimation();
            }
            toStart.setTargetHeight(expandedHeight);
            startAnimation(toStart);
        }
    }

    public void cancelAnimations() {
        // Only the first running animation found is cancelled, but clearAnimation runs in every
        // case.
        if (expandAnimation.hasStarted() && !expandAnimation.hasEnded()) {
            expandAnimation.cancel();
            expandAnimation.reset();
        } else if (collapseAnimation.hasStarted() && !collapseAnimation.hasEnded()) {
            collapseAnimation.cancel();
            collapseAnimation.reset();
        }
        clearAnimation();
    }

    public void setAvatar(int resId) {
        portraitView.setImageResource(resId);
    }

    public void setAvatarOnClickListener(OnClickListener listener) {
        portraitView.setOnClickListener(listener);
    }

    private void startOuterGlow() {
        outerGlow.start();
    }

    private void stopOuterGlow() {
        outerGlow.stop();
    }

    private void startRefreshGlow() {
        refreshGlow.start();
    }

    private void stopRefreshGlow() {
        refreshGlow.stop();
    }

    private void startSpin() {
        spinWheel.setVisible(true);
        spinWheel.start();
    }

    private void stopSpin() {
        spinWheel.stop();
        spinWheel.setVisible(false);
    }

    public void spinToCompletion() {
        spinWheel.setOnSpinStoppedListener(new SpinStoppedListener(this));
        // Spins from the ring's current angle up to 360 degrees. SpinStoppedListener is installed
        // first so it receives the stop.
        spinWheel.spinBetween(spinWheel.getCurrentDegree(), 360);
    }

    public void showSpinProgress(float progressDegree) {
        // Maps progress to an angle that falls from 360: 0 gives 360, 0.5 gives 270 and 1 gives
        // 180. The int cast drops fractions, so 0.333 gives 300.
        final float deltaDegree = 180 * progressDegree;
        int currentDegree = (int) (360 - deltaDegree);
        spinWheel.setSpinProgress(currentDegree);
        spinWheel.setVisible(true);
    }
    /**
     * 设置模组状态为指定状态
     *
     * @param status 显示状态
     */
    public void setStatus(AvatarState status) {
        applyState(status, null);
    }

    /**
     * 设置模组状态为指定状态
     *
     * @param status 显示状态
     */
    public void applyState(AvatarState status, Bundle args) {
        // INITIAL and any other unlisted state change no views, but the state is still recorded
        // below.
        switch (status) {
            case LOGGED_OUT:
                portraitView.setImageResource(R.drawable.ic_portrait_login);
                stopSpin();
                stopRefreshGlow();
                stopOuterGlow();
                break;
            case LOGGED_IN:
                stopSpin();
                stopRefreshGlow();
                startOuterGlow();
                // Without args, the logged-in portrait is left as it is. An empty or missing URI
                // falls back to the default portrait. Otherwise the image loads with a 1 s fade-in
                // and no memory cache.
                if (args != null) {
                    final String uri = args.getString(EXTRA_AVATAR_URI);
                    if (!TextUtils.isEmpty(uri)) {
                        ImageLoader.getInstance().displayImage(uri, portraitView, displayOptions);
                    } else {
                        portraitView.setImageResource(R.drawable.ic_default_portrait);
                    }
                }
                break;
            case SCANNING:
                startOuterGlow();
                startSpin();
                startRefreshGlow();
                break;
            default:
                break;
        }
        state = status;
    }

    /**
     * Bundle key that applyState reads for the LOGGED_IN portrait URI.
     */
    public static final String EXTRA_AVATAR_URI = "avatar_uri";
}
