/*
 * Shows a speed test's progress and result: a progress bar, a speed figure, a status line and four
 * level texts that appear according to the measured bytes. A run begins with setRunState(RUNNING),
 * which clears any earlier failure and stops level-text fades still in flight. Results then arrive
 * through animateProgressTo or an animated showResult, and both end in showLevelTexts.
 * showSpeedText separately turns a byte figure into a clamped percentage by interpolating a z
 * value and passing it through a cumulative normal approximation. mRunState, mConnectFailed and
 * mAnimators are shared across these paths.
 */
package com.pelvevik.coolwifi.speedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.FontUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestResultView extends RelativeLayout {

    public static final int ANIMATION_DURATION = 500;
    private static final int FADE_DURATION = 500;
    private static final int POST_DELAY = 100;
    /**
     * Upper bounds of 100, 200 and 300 KiB decide how many level texts show; LEVEL3_BYTES is also
     * the speed that counts as full in animateProgressTo.
     */
    private static final long LEVEL1_BYTES = 100l * 1024;
    private static final long LEVEL2_BYTES = 200l * 1024;
    private static final long LEVEL3_BYTES = 300l * 1024;
    private static final float FULL_SCALE = 1f;
    private static final float SMALL_SCALE = 0.8f;
    private static final int PROGRESS_STEP_MS = 16;
    /**
     * The bar's maximum is set to this in initViews, so callers of setProgress pass values on a 0
     * to 10000 scale.
     */
    private static final int PROGRESS_MAX = 10000;

    ProgressBar mProgressBar;
    private View mRunningView;
    private View mEndView;
    private TextView mSpeedValueText;
    private TextView[] mLevelTexts;
    private TextView mStatusText;

    /**
     * Holds the level-text fade animators started by animateIn, so that cancelAnimations can stop
     * them.
     */
    private List<ObjectAnimator> mAnimators = new ArrayList<>();
    private RunState mRunState = RunState.PREPARE;

    public SpeedTestResultView(Context context) {
        super(context);
        initViews(context);
    }

    public SpeedTestResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SpeedTestResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    void setRunState(RunState state) {
        mRunState = state;
        switch (state) {
            case PREPARE:
                break;
            case RUNNING:
                // Without this reset, a failure in an earlier run would keep showResult from
                // animating in this one.
                mConnectFailed = false;
                // Cancelling comes before hiding because a cancel can deliver an end callback, and
                // ShowPadViewListener makes its text visible there.
                cancelAnimations();
                setTextsVisibility(View.INVISIBLE);
                mStatusText.setTextColor(ResourceUtils.getColor(R.color.speed_test_running));
                mStatusText.setText(ResourceUtils.getString(R.string.speed_test_running));
                break;
            case END:
                // Shows both the end and running views; PREPARE changes nothing beyond the stored
                // state.
                setViewsVisibility(View.VISIBLE, mEndView, mRunningView);
        }
    }

    RunState getRunState() {
        return mRunState;
    }

    public void cancelAnimations() {
        if (mAnimators == null) {
            return;
        }
        int size = mAnimators.size();
        if (size == 0) {
            return;
        }
        ObjectAnimator animator;
        for (int i = 0; i < size; i++) {
            animator = mAnimators.get(i);
            animator.cancel();
            // Once the listeners are removed, no later callback from these animators reaches
            // ShowPadViewListener.
            animator.removeAllListeners();
        }
        mAnimators.clear();
    }

    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.speed_test_result_view,
                this, true);
        mRunningView = root.findViewById(R.id.view_running);
        mEndView = root.findViewById(R.id.view_end);
        mSpeedValueText = (TextView) root.findViewById(R.id.speed_value_text);
        mStatusText = (TextView) root.findViewById(R.id.speed_test_status);

        // The order matters: showLevelTexts reveals these from index 0 upward as speed rises, so
        // the last one shows only above LEVEL3_BYTES.
        mLevelTexts = new TextView[] { (TextView) root.findViewById(R.id.browser_text),
                (TextView) root.findViewById(R.id.games_text),
                (TextView) root.findViewById(R.id.music_text),
                (TextView) root.findViewById(R.id.video_text) };

        mSpeedValueText.setTypeface(FontUtils.getRobotoTypeface(getContext()));
        mProgressBar = (ProgressBar) root.findViewById(R.id.speed_test_progress);
        mProgressBar.setMax(PROGRESS_MAX);
    }

    void setSpeedTextValue(String value) {
        if (mSpeedValueText != null) {
            mSpeedValueText.setText(value);
        }
    }

    void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    void resetProgress() {
        setProgress(0);
        // Sets the bar to zero and fades it back in over 300 ms, undoing the fade-out that
        // animateProgressTo leaves.
        ViewAnimations.fadeIn(mProgressBar, 300);
    }

    void animateProgressTo(final long speed) {
        setProgress(PROGRESS_MAX);
        if (speedTestListener != null) {
            // Reports speed as a share of LEVEL3_BYTES, capped at 1; for example, 153600 bytes
            // gives 0.5 and 600 KiB gives 1.
            speedTestListener.onSpeedChanged(Math.min(1f, speed / (float) LEVEL3_BYTES));
        }
        // Fades the full bar out over PROGRESS_STEP_MS, and reveals the level texts for this speed
        // only after that fade.
        ViewAnimations.fadeOut(mProgressBar, PROGRESS_STEP_MS, new Runnable() {
            @Override
            public void run() {
                showLevelTexts(speed);
            }
        });
    }

    void showResult(long realBytes, boolean animate) {
        // An animated call with zero bytes counts as a failed connection; the flag stays set until
        // the next setRunState(RUNNING), so later calls skip the move and the scale.
        if (animate && realBytes == 0) {
            mConnectFailed = true;
            mStatusText.setTextColor(ResourceUtils.getColor(R.color.wifi_connect_error_color));
            mStatusText.setText(ResourceUtils.getString(R.string.speed_test_result_conn_fail));
        }
        if (!mConnectFailed) {
            // Animated calls move the running view up by half the icon height and shrink the speed
            // text to 0.8; other calls move it back down and restore full size. Only animated
            // calls reveal level texts afterwards.
            animateIconMove(mRunningView, animate, new SpeedResultCallback(realBytes, animate));
            if (animate) {
                // 大字体缩小
                animateScale(mSpeedValueText, FULL_SCALE, SMALL_SCALE, FULL_SCALE, SMALL_SCALE);
            } else {
                // 小字体还原成大字体
                animateScale(mSpeedValueText, SMALL_SCALE, FULL_SCALE, SMALL_SCALE, FULL_SCALE);
            }
        }
    }

    private boolean mConnectFailed = false;

    /**
     * Runs when the icon move ends; for animated results it waits POST_DELAY ms before revealing
     * the level texts.
     */
    class SpeedResultCallback implements AnimationCallback {

        private boolean animate;
        long speedBytes;

        public SpeedResultCallback(long bytes, boolean animate) {
            this.speedBytes = bytes;
            this.animate = animate;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onEnd() {
            if (animate) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLevelTexts(speedBytes);
                    }
                }, POST_DELAY);
            }
        }
    }

    /**
     * Fades in one to four texts from index 0 and hides the rest; for example, 153600 bytes lies
     * between LEVEL1_BYTES and LEVEL2_BYTES, so texts 0 and 1 fade in and texts 2 and 3 are gone.
     * Zero or negative values fall into the first branch.
     */
    final void showLevelTexts(long speedBytes) {
        if (speedBytes <= LEVEL1_BYTES) {
            setViewsVisibility(View.GONE, mLevelTexts[1], mLevelTexts[2], mLevelTexts[3]);
            animateIn(mLevelTexts[0]);
        } else if (speedBytes > LEVEL1_BYTES && speedBytes <= LEVEL2_BYTES) {
            setViewsVisibility(View.GONE, mLevelTexts[2], mLevelTexts[3]);
            animateIn(mLevelTexts[0], mLevelTexts[1]);
        } else if (speedBytes > LEVEL2_BYTES && speedBytes <= LEVEL3_BYTES) {
            setViewsVisibility(View.GONE, mLevelTexts[3]);
            animateIn(mLevelTexts[0], mLevelTexts[1], mLevelTexts[2]);
        } else if (speedBytes > LEVEL3_BYTES) {
            animateIn(mLevelTexts[0], mLevelTexts[1], mLevelTexts[2], mLevelTexts[3]);
        }
    }

    private void setViewsVisibility(int visibility, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    private void setTextsVisibility(int visibility) {
        for (TextView view : mLevelTexts) {
            view.setVisibility(visibility);
        }
        invalidate();
    }

    private void animateIn(View... views) {
        int length = views.length;
        View target;
        ObjectAnimator animator;

        for (int i = 0; i < length; i++) {
            // Stops starting further fades once a new run has begun, because setRunState(RUNNING)
            // has just hidden these texts.
            if (mRunState == RunState.RUNNING) {
                break;
            }
            target = views[i];
            // Each text is given a quarter of the screen width.
            target.setLayoutParams(new LinearLayout.LayoutParams((DisplayUtils
                    .getScreenWidth(getContext()) / 4), LayoutParams.WRAP_CONTENT));
            target.setAlpha(0f);
            target.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
            // Staggers the fades: at 500 ms each, text i starts after i × 500 ms, so the fourth
            // one finishes at 2000 ms.
            animator.setStartDelay(i * ANIMATION_DURATION);
            animator.addListener(new ShowPadViewListener(target));
            // Recorded so that cancelAnimations can stop it if a new run starts.
            mAnimators.add(animator);
            animator.start();
        }
    }

    /**
     * Animates the view's y between its top and a point half the icon height above it: upward when
     * toTop is set, otherwise from that point down to the top. The callback hears start and end
     * through AnimationCallbackListener.
     */
    private void animateIconMove(View view, boolean toTop, AnimationCallback callback) {
        float startValue;
        float endValue;
        if (toTop) {
            startValue = view.getTop();
            endValue = startValue - ResourceUtils.getDimension(R.dimen.result_icon_height) / 2;
        } else {
            endValue = view.getTop();
            startValue = endValue - ResourceUtils.getDimension(R.dimen.result_icon_height) / 2;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y",
                startValue, endValue);
        animator.setDuration(500);

        AnimationCallbackListener listener = new AnimationCallbackListener(callback);
        animator.addListener(listener);
        animator.start();
    }

    // Scales the view about its centre and keeps the final scale
    private void animateScale(View target, float fromX, float toX, float fromY, float toY) {
        Animation scaleAnim = new ScaleAnimation(fromX,
                toX, fromY, toY,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnim.setDuration(ANIMATION_DURATION);
        scaleAnim.setFillAfter(true);
        target.startAnimation(scaleAnim);
    }

    /**
     * While a fade starts, turns off clicks on all four level texts; when any fade ends, turns
     * them back on and leaves its own target visible.
     */
    class ShowPadViewListener extends AnimatorListenerAdapter {

        final View target;

        ShowPadViewListener(View v) {
            target = v;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
            mLevelTexts[0].setClickable(false);
            mLevelTexts[1].setClickable(false);
            mLevelTexts[2].setClickable(false);
            mLevelTexts[3].setClickable(false);

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            target.setVisibility(View.VISIBLE);
            mLevelTexts[0].setClickable(true);
            mLevelTexts[1].setClickable(true);
            mLevelTexts[2].setClickable(true);
            mLevelTexts[3].setClickable(true);
        }
    }

    interface AnimationCallback {
        void onStart();
        void onEnd();
    }

    enum RunState {
        PREPARE, RUNNING, END
    }

    /**
     * Byte thresholds paired by index with Z_SCORES; lookupPercent interpolates a z value between
     * neighbouring pairs.
     */
    private static final long[] SPEED_STEPS = new long[] { 0,
            200l * 1024, // 200KB
            1024 * 1024, // 1MB
            10 * 1024 * 1024, // 10MB
    };
    private static final double[] Z_SCORES = new double[] {
            -3, -0.7, 0.7, 6 };

    final void showSpeedText(long speed) {
        // A zero speed leaves the status text as it was.
        if (speed == 0 || mStatusText == null) {
            return;
        }
        // Example: 102400 bytes lies halfway between 0 and 204800, giving z = -3 + 2.3 × 0.5 =
        // -1.85; its cumulative value is about 0.032, so the text shows about 3 percent.
        double sp = lookupPercent(speed);
        double pencent = normalCdf(sp) * 100;
        // Clamped so the text never shows less than 1 or more than 99 percent.
        if (pencent < 1) {
            pencent = 1;
        } else if (pencent > 99) {
            pencent = 99;
        }
        mStatusText.setText(ResourceUtils.getFormattedString(R.string.speed_test_end,
                pencent));
    }

    /**
     * Finds the first step above bytes and interpolates from the step before it. If no step is
     * above, index stays at the array length and the result clamps to the last z of 6. An exact
     * step value such as 204800 lands on its own z of -0.7.
     */
    private static double lookupPercent(long bytes) {
        int index = SPEED_STEPS.length;
        for (int i = 0; i < SPEED_STEPS.length; i++) {
            if (bytes < SPEED_STEPS[i]) {
                index = i - 1;
                break;
            }
        }
        return interpolatePercent(bytes, index, index + 1);
    }

    private static double interpolatePercent(long bytes, int left, int right) {
        // Clamping covers bytes below the first step (left of -1) and past the last step; when the
        // two indices meet, that entry's z is returned without interpolating.
        if (left < 0) {
            left = 0;
        }
        if (right >= SPEED_STEPS.length) {
            right = SPEED_STEPS.length - 1;
        }
        if (left >= right) {
            return Z_SCORES[right];
        }
        double slope = (Z_SCORES[right] - Z_SCORES[left])
                / (SPEED_STEPS[right] - SPEED_STEPS[left]);
        return Z_SCORES[left] + slope
                * (bytes - SPEED_STEPS[left]);
    }

    /**
     * Approximates the standard normal cumulative probability with a polynomial in t for
     * non-negative x, and mirrors it as 1 - p for negative x. At x = 0, t is 1, the polynomial
     * sums to about 1.2533, and p comes out at about 0.5.
     */
    private static double normalCdf(double x) {
        boolean negative = x < 0;
        if (negative) {
            x = -x;
        }
        double t = 1 / (1 + 0.2316419 * x);
        double d = 0.398942280401 * Math.exp(-0.5 * x * x);
        double p = 1 - d
                * t
                * (0.319381530
                        + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        if (negative) {
            p = 1 - p;
        }
        return p;
    }

    /**
     * Passes animator start and end events on to an AnimationCallback, doing nothing when the
     * callback is null.
     */
    class AnimationCallbackListener extends AnimatorListenerAdapter {
        private AnimationCallback callback;

        AnimationCallbackListener(AnimationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            if (callback != null) {
                callback.onEnd();
            }
        }
    }


    /**
     * Set through setSpeedTestListener; while it is null, animateProgressTo reports nothing.
     */
    private SpeedTestListener speedTestListener;

    public void setSpeedTestListener(SpeedTestListener listener) {
        speedTestListener = listener;
    }

    /** Told the measured speed as a share (0 to 1) of the fastest level. */
    public interface SpeedTestListener {
        void onSpeedChanged(float speed);
    }
}
