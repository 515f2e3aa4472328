/*
 * A frame that inflates avatar_view and holds a round portrait, two glowing overlays and a spin
 * wheel. applyState maps each AvatarState to a set of effects: the portrait image, the outer glow,
 * the refresh glow and spinning. animateHeight moves the view between minHeight and maxHeight
 * using two reusable HeightAnimation objects, cancelling the opposite one before starting the
 * other. onSizeChanged keeps every child except the SpinWheel as tall as the frame, so height
 * animations resize the portrait and glows too.
 */
package com.pelvevik.coolwifi.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.makeramen.RoundedImageView;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.GlowImageView;
import com.pelvevik.coolwifi.ui.SpinWheel;
import com.pelvevik.coolwifi.ui.animation.HeightAnimation;

public class AvatarView extends FrameLayout {

    /**
     * Bundle key for the portrait image URI, read by applyState when the state is LOGGED_IN.
     */
    public static final String EXTRA_AVATAR_URI = "avatar_uri";

    private static final String TAG = "AvatarView";
    private static final boolean DEBUG = false;

    /**
     * 当用户头像尺寸改变时，播放动画的默认时长。
     */
    private static final long ANIMATION_DURATION = 500;

    /** 头像 */
    private RoundedImageView portrait;

    /** 最外层的呼吸灯效果  */
    private GlowImageView outerGlow;

    /** 下拉刷新的呼吸灯效果 */
    private GlowImageView refreshGlow;

    /** 转轮 */
    SpinWheel spinWheel;

    /**
     * Both bounds come from dimension resources. A caller of animateHeight can later raise
     * maxHeight.
     */
    private int minHeight;
    private int maxHeight;

    private HeightAnimation expandAnimation;
    private HeightAnimation collapseAnimation;

    private DisplayImageOptions portraitOptions;

    /**
     * Holds the last status passed to applyState and starts as INITIAL.
     */
    private AvatarState state = AvatarState.INITIAL;

    public enum AvatarState {
        INITIAL, LOGGED_OUT, LOGGED_IN, SCANNING
    }

    public AvatarView(Context context) {
        super(context);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs only when the height really changes. Each non-SpinWheel child gets its layout
        // height set to the new height, and requestLayout is called only when the value differs,
        // so unchanged children are not laid out again.
        if (height != oldHeight) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof SpinWheel) {
                    continue;
                }
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (params.height != height) {
                    params.height = height;
                    child.requestLayout();
                }
            }
        }
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views to the frame, so the
        // findViewById calls that follow can reach them.
        inflate(getContext(), R.layout.avatar_view, this);

        portrait = (RoundedImageView) findViewById(R.id.portrait);
        outerGlow = (GlowImageView) findViewById(R.id.outer_glow);
        // Because the fade reverses once, one outer glow pulse goes from transparent to opaque and
        // back over 2000 ms.
        Animation glowAnim = createFadeAnimation(0f, 1f, 1000);
        outerGlow.setGlowAnimation(glowAnim, 300);

        spinWheel = (SpinWheel) findViewById(R.id.spin);

        refreshGlow = (GlowImageView) findViewById(R.id.refresh_glow);
        // The refresh glow uses the same shape at 500 ms per half, so one pulse takes 1000 ms.
        Animation refreshAnim = createFadeAnimation(0f, 1f, 500);
        refreshGlow.setGlowAnimation(refreshAnim, 50);

        minHeight = getResources().getDimensionPixelSize(R.dimen.avatar_min_height);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.avatar_max_height);

        // type 0 expands the view, type 1 collapses it
        expandAnimation = new HeightAnimation(this, ANIMATION_DURATION,
                0, minHeight, maxHeight);
        collapseAnimation = new HeightAnimation(this, ANIMATION_DURATION,
                1, minHeight, maxHeight);

        // Portraits are cached on disk and in memory, show the default portrait while loading, and
        // fade in over 300 ms.
        portraitOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_default_portrait)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * REVERSE mode with a repeat count of 1 plays the fade forward once and then backward once.
     * Alpha goes from → to → from, taking twice the duration.
     */
    private Animation createFadeAnimation(float from, float to, long duration) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        return animation;
    }

    /**
     * Always animates; animateHeight with animate set to false is the immediate path.
     */
    public void setExpanded(boolean expanded, int defaultHeight) {
        animateHeight(expanded, true, defaultHeight);
    }

    /**
     * A defaultHeight above minHeight replaces maxHeight for all later calls. For example, with
     * minHeight 200, a defaultHeight of 600 makes expanding target 600, while 150 leaves maxHeight
     * unchanged. The view must already have layout params, since their height is read and written
     * here. If the target equals the current height, nothing happens.
     */
    public void animateHeight(boolean expanded, boolean animate, int defaultHeight) {
        if (defaultHeight > minHeight) {
            maxHeight = defaultHeight;
        }
        int targetHeight = expanded ? maxHeight : minHeight;
        if (targetHeight == getLayoutParams().height) {
            return;
        }
        if (!animate) {
            getLayoutParams().height = targetHeight;
            requestLayout();
            return;
        }

        HeightAnimation shouldStart = expanded ? expandAnimation : collapseAnimation;
        HeightAnimation shouldStop = !expanded ? expandAnimation : collapseAnimation;

        // A run of the same direction that is already underway is left to finish, so repeated
        // calls do not restart it.
        if (shouldStart.hasStarted() && !shouldStart.hasEnded()) {
            // 已经开始了指定动画
            return;
        }

        // A run of the opposite direction is cancelled and reset, and the view's animation is
        // cleared before the new one starts.
        if (shouldStop.hasStarted() && !shouldStop.hasEnded()) {
            shouldStop.cancel();
            shouldStop.reset();
            clearAnimation();
        }
        // The animation is given the current maxHeight, which may have just been raised from
        // defaultHeight.
        shouldStart.setMaxHeight(maxHeight);
        startAnimation(shouldStart);
    }

    /**
     * Cancels whichever height animation is mid-run, checking expand first, then always clears the
     * view's animation.
     */
    public void cancelAnimations() {
        if (expandAnimation.hasStarted() && !expandAnimation.hasEnded()) {
            expandAnimation.cancel();
            expandAnimation.reset();
        } else if (collapseAnimation.hasStarted() && !collapseAnimation.hasEnded()) {
            collapseAnimation.cancel();
            collapseAnimation.reset();
        }
        clearAnimation();
    }

    public void setAvatar(int resourceId) {
        portrait.setImageResource(resourceId);
    }

    public void setAvatarOnClickListener(OnClickListener listener) {
        portrait.setOnClickListener(listener);
    }

    private void startOuterGlow() {
        outerGlow.startGlow();
    }

    private void stopOuterGlow() {
        outerGlow.stopGlow();
    }

    private void startRefreshGlow() {
        refreshGlow.startGlow();
    }

    private void stopRefreshGlow() {
        refreshGlow.stopGlow();
    }

    private void startSpinning() {
        spinWheel.setVisible(true);
        spinWheel.startSpin();
    }

    private void stopSpinning() {
        spinWheel.stopSpin();
        spinWheel.setVisible(false);
    }

    /**
     * Registers SpinStopListener on the wheel, then animates from the wheel's current angle to
     * 360.
     */
    public void spinToStop() {
        spinWheel.setOnSpinStoppedListener(new SpinStopListener(this));
        spinWheel.animateSpin(spinWheel.getCurrentDegree(), 360);
    }

    /**
     * Maps progress to an angle as 360 − 180 × progress, truncated to int. Progress 0 gives 360,
     * 0.5 gives 270 and 1 gives 180. The wheel is made visible each time.
     */
    public void setSpinProgress(float progress) {
        spinWheel.setSpinProgress((int) (360f - 180f * progress));
        spinWheel.setVisible(true);
    }

    /**
     * Passing null params means LOGGED_IN stops the effects but keeps whatever portrait is already
     * shown.
     */
    public void setStatus(AvatarState status) {
        applyState(status, null);
    }

    /**
     * INITIAL, like any case not listed, changes no views and only records the status.
     */
    public void applyState(AvatarState status, Bundle params) {
        switch (status) {
            // The logged-out look shows the login portrait with only the outer glow running.
            case LOGGED_OUT:
                portrait.setImageResource(R.drawable.ic_portrait_login);

                stopSpinning();
                stopRefreshGlow();
                startOuterGlow();
                break;
            case LOGGED_IN:
                stopSpinning();
                stopRefreshGlow();
                stopOuterGlow();
                // An empty or missing URI falls back to the default portrait. Otherwise
                // ImageLoader fetches it with portraitOptions, showing the placeholder while it
                // loads.
                if (params != null) {
                    String avatarUri = params.getString(EXTRA_AVATAR_URI);
                    if (!TextUtils.isEmpty(avatarUri)) {
                        ImageLoader.getInstance().displayImage(avatarUri, portrait, portraitOptions);
                    } else {
                        portrait.setImageResource(R.drawable.ic_default_portrait);
                    }
                }
                break;
            // Scanning leaves the portrait as it is and runs the spin wheel with the refresh glow.
            case SCANNING:
                stopOuterGlow();
                startSpinning();
                startRefreshGlow();
                break;
            default:
                break;
        }
        state = status;
    }

}
