/*
 * Drives the rocket speed-up screen. The static start method launches SpeedUpActivity with the
 * tapped view's screen position, createView builds a translucent overlay with rocket and exhaust
 * images, and setCallback starts the sequence. If at least five minutes have passed since the last
 * run, a background process-kill pass runs alongside the animation, and its onFinish sets started.
 * The rocket rises and bounces, then flies off while the exhaust fades, once started is set; until
 * then the handler is left to retry. A result toast follows, the time is saved and the callback
 * closes the activity.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.ToastUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

import java.util.List;

/**
 * 该类提供火箭加速的动画接口。
 */
public final class SpeedUpController implements SpeedUpListener {

    /**
     * 火箭加速动画回调。
     */
    public interface Callback {
        /**
         * Called once the fade-out has ended and the result toast has been shown.
         */
        void onComplete();
    }

    /**
     * 加速计时相关的常量。
     */
    private static class TimingConstants {
        /**
         * 加速的间隔为5分钟。单位：ms。
         */
        public static final long INTERVAL_MS = 5 * 60 * 1000;

        /**
         * 记录上次加速时间时使用的键名。
         */
        public static final String KEY_LAST_TIME = "key_last_speed_up";

        /**
         * 加速完成后随机产生的数字的范围。
         */
        public static final int RANDOM_RANGE = 10;
    }

    /**
     * 与动画步骤相关的常量类。
     */
    private static class PhaseConstants {
        /**
         * Each value tags the animation a PhaseEndListener is attached to: PHASE_START the rise,
         * PHASE_RISE the bounce, PHASE_FINISH the fade-out. The listener's switch chains to the
         * next step.
         */
        public static final int PHASE_START = 0;
        public static final int PHASE_RISE = 1;
        public static final int PHASE_FINISH = 2;
    }

    /**
     * 与动画相关的常量类。
     */
    private static class AnimationConstants {
        /**
         * 火箭初始缩放到原来的比例为0.25。
         */
        public static final float START_SCALE = 0.25f;
        /**
         * 结束缩放为原始大小。
         */
        public static final float END_SCALE = 1f;

        /**
         * 火箭初始的旋转角度为0度。
         */
        public static final float START_ROTATION = 0;
        /**
         * 火箭结束的旋转角度为360度。
         */
        public static final float END_ROTATION = 360f;

        /**
         * 火箭上升的时间为500ms。
         */
        public static final long RISE_DURATION = 500;
        /**
         * 火箭弹回来的时间为500ms。
         */
        public static final long BOUNCE_DURATION = 500;
        /**
         * 尾气消失的时间为500ms。
         */
        public static final long FADE_DURATION = 500;
        /**
         * 尾气开始消失的延迟时间为300ms。
         */
        public static final long FADE_DELAY = 300;
        /**
         * 尾气透明度降低过程所需时间为700ms。
         */
        public static final long ALPHA_DURATION = 700;

        /**
         * 尾气消散动画的启动延迟为1000ms。
         */
        public static final long FINISH_DELAY = 1000;

        /**
         * 发送消息的延迟为200ms。
         */
        public static final long MSG_DELAY = 200;
        /**
         * 延迟发送的消息码。
         */
        public static final int MSG_RISE = 0;
        /**
         * 加速完成后发送的消息码。
         */
        public static final int MSG_FINISH = 1;

        /**
         * 火箭上升的垂直偏移量为实际高度的1.5倍。
         */
        public static final float RISE_OFFSET_FACTOR = 1.5f;

        /**
         * 尾气消失过程中的初始缩放比例为0.5。
         */
        public static final float SCALE_X_START = 0.5f;
        /**
         * 尾气消失过程中的X轴缩放比例为2.7。
         */
        public static final float SCALE_X_END = 2.7f;
        /**
         * 尾气消失过程中的Y轴缩放比例为1.3。
         */
        public static final float SCALE_Y_END = 1.3f;
    }

    /**
     * These values are computed once, when this class is first used, so SCREEN_WIDTH keeps the
     * width from that moment.
     */
    private static class LayoutConstants {
        /**
         * 背景颜色为半透明黑色。
         */
        public static final int OVERLAY_COLOR = ResourceUtils.getColor(R.color.half_tran_black);

        /**
         * 获取屏幕的宽度。
         */
        public static final int SCREEN_WIDTH =
                DisplayUtils.getScreenWidth(CoolWifi.getAppContext());

        /**
         * 常量2，作为除数使用。
         */
        public static final int DIVIDER = 2;

        /**
         * Subtracted from the tapped view's x and y in readStartPosition. For example, a view at
         * (300, 1500) starts the rocket at (280, 1450).
         */
        public static final int PADDING_X = 20;
        public static final int PADDING_Y = 50;

    }

    /**
     * Application context used to build the overlay views and show toasts; createLayout and
     * createImageView return null without it.
     */
    private Context context = CoolWifi.getAppContext();

    /**
     * 动画回调。
     */
    private Callback callback;

    /**
     * 火箭与尾气视图。
     */
    ImageView rocketView;
    ImageView gasView;

    /**
     * 火箭加速图片。
     */
    Bitmap rocketBitmap = ResourceUtils.decodeBitmap(R.drawable.ic_speed_up_roket),
            rocketUpdateBitmap = ResourceUtils.decodeBitmap(R.drawable.ic_speed_up_roket_update);
    /**
     * All three bitmaps are decoded when the controller is constructed and recycled in release.
     */
    private Bitmap gasBitmap = ResourceUtils.decodeBitmap(R.drawable.ic_speed_up_end_gas);

    /**
     * The rocket's starting x and y, taken from the intent extras minus the padding.
     */
    private int[] startPos;
    int[] endPos;

    private int rocketWidth;
    int rocketHeight;
    private int gasWidth;
    /**
     * startAnimation animates only when this is non-zero, and computeEndPosition uses it as the
     * exhaust's y.
     */
    int bottomY;
    private float centerX;
    /**
     * riseY is where the rise ends and the bounce begins; bounceY is where the bounce settles.
     */
    float riseY, bounceY;

    /**
     * flyOffset (1.5 rocket heights) is how far above the top edge the rocket ends in the
     * fade-out; gasOffset is three rocket heights.
     */
    float flyOffset, gasOffset;

    /**
     * 向上飞行动画。
     */
    private AnimatorSet riseAnimSet;
    /**
     * 着陆回弹时的动画。
     */
    private ObjectAnimator bounceAnim;

    /**
     * 火箭尾气消散的动画集。
     */
    private AnimatorSet fadeAnimSet;

    /**
     * 动画消息处理。
     */
    Handler handler = new SpeedupHandler(this);

    /**
     * Reset to zero in onFinish.
     */
    int progress;

    /**
     * started is set by onFinish, after the kill pass or when none is due. canFinish is set when
     * the bounce ends. finishing makes finishUp run its fade-out at most once. handlerPending
     * means the bounce end has already queued a delayed MSG_RISE.
     */
    private boolean started;
    private boolean canFinish;
    private boolean finishing;
    private boolean handlerPending;

    /**
     * 判断是否需要加速。只有当上次加速与这次加速的时间相差达到
     * {@link com.pelvevik.coolwifi.wifi.speedup.SpeedUpController.TimingConstants#INTERVAL_MS}
     * 时，才需要进行加速。
     *
     * @return true : 可以加速 false : 不可以加速
     */
    private boolean isSpeedUpDue() {
        // Example: with the last run saved 200,000 ms ago the check fails, since that is under
        // 300,000. With no saved time the default 0 makes the difference the whole current clock,
        // so the first run is always due.
        return (System.currentTimeMillis() - lastSpeedUpTime()) >= TimingConstants.INTERVAL_MS;
    }

    /**
     * 获取上次执行火箭加速的时间。
     *
     * @return 上次执行火箭加速的时间。
     */
    private long lastSpeedUpTime() {
        return Prefs.getLong(TimingConstants.KEY_LAST_TIME, 0);
    }

    /**
     * 保存执行火箭加速动画的时间。
     */
    private void saveSpeedUpTime() {
        Prefs.putLong(TimingConstants.KEY_LAST_TIME, System.currentTimeMillis());
    }

    private int randomResultCount() {
        // Math.random() lies in [0, 1), so the product truncates to 0..9 and the result is 1..10.
        return (int) (Math.random() * TimingConstants.RANDOM_RANGE) + 1;
    }

    /**
     * 设置动画执行完成的监听器，并启动动画。
     *
     * @param callback 动画执行完成的监听器。
     */
    void setCallback(Callback callback) {
        this.callback = callback;

        // Because starting happens here, createView must already have run, since the animation
        // reads its views and start position.
        startAnimation();
    }

    void startAnimation() {
        // With bottomY still zero, only riseDone is set: no kill pass, no onFinish and no
        // animation start.
        if (bottomY == 0) {
            riseDone = true;
        } else {
            bounceDone = true;
            // A due run starts the kill pass, which calls onFinish when it is done; otherwise
            // onFinish is called at once, so either way started gets set. The rise starts right
            // away, in parallel with the pass.
            if (isSpeedUpDue()) {
                SpeedUpLauncher.killBackgroundApps(this);
            } else {
                onFinish();
            }
            startRise(new PhaseEndListener(PhaseConstants.PHASE_START));
        }
    }

    /**
     * 释放资源。
     */
    void release() {
        // The animations are stopped and the pending handler messages dropped before the bitmaps
        // they show are recycled.
        cancelAnimatorSet(riseAnimSet);
        cancelAnimator(bounceAnim);
        cancelAnimatorSet(fadeAnimSet);

        riseAnimSet = null;
        bounceAnim = null;
        fadeAnimSet = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        recycleBitmap(rocketBitmap);
        recycleBitmap(rocketUpdateBitmap);
        recycleBitmap(gasBitmap);
    }

    /**
     * 停止属性动画，并释放相关资源。
     *
     * @param animatorSet 动画集。
     */
    private void cancelAnimatorSet(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            // The set is cancelled first, then each child, so listeners attached directly to
            // children, such as the fade-out's rocket translation, are removed too.
            cancelAnimator(animatorSet);
            List<Animator> childAnims = animatorSet.getChildAnimations();
            if (childAnims != null && childAnims.size() != 0) {
                for (Animator anim : childAnims) {
                    cancelAnimator(anim);
                }
            }
        }
    }

    /**
     * 停止属性动画，并释放相关资源。
     *
     * @param anim 要停止的动画。
     */
    private void cancelAnimator(Animator anim) {
        if (anim != null) {
            // Only a running animator is cancelled, but its listeners are removed either way.
            if (anim.isRunning()) {
                anim.cancel();
            }
            anim.removeAllListeners();
        }
    }

    /**
     * 释放 bitmap 资源。
     *
     * @param bitmap bitmap 对象。
     */
    private void recycleBitmap(Bitmap bitmap) {
        // Skips null and already recycled bitmaps.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    final void notifyCallbackFinish() {
        // Does nothing when no callback is set; with ActivityCloser it finishes the activity.
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * 创建火箭加速界面。
     *
     * @return 火箭加速界面的视图。
     */
    ViewGroup createView(Intent intent) {
        ViewGroup layout;
        // Every step returns null on failure, and SpeedUpActivity then finishes without showing
        // anything.
        if (intent == null || rocketBitmap == null || gasBitmap == null) {
            return null;
        }

        layout = createLayout(LayoutConstants.OVERLAY_COLOR);
        if (layout == null) {
            return null;
        }

        rocketView = createImageView(rocketBitmap);
        if (rocketView == null) {
            return null;
        }

        gasView = createImageView(gasBitmap);
        if (gasView == null) {
            return null;
        }

        startPos = readStartPosition(intent);
        if (startPos == null) {
            return null;
        }

        rocketWidth = rocketBitmap.getWidth();
        // Multiplying by 1.0f and casting back leaves the height unchanged.
        rocketHeight = (int) (rocketBitmap.getHeight() * 1.0f);

        // Example: on a 1080 px screen a 200 px rocket gets x = 440, which centres it. The integer
        // division drops the half pixel when the difference is odd.
        centerX = (LayoutConstants.SCREEN_WIDTH - rocketWidth) / LayoutConstants.DIVIDER;

        // Example: a 120 px tall rocket gives flyOffset 180 and gasOffset 360.
        flyOffset = rocketHeight * AnimationConstants.RISE_OFFSET_FACTOR;
        gasOffset = rocketHeight * 3;

        setViewPosition(rocketView, startPos);
        layout.addView(rocketView);
        // The rocket is put at its start point and added before the measure task is queued on the
        // layout.
        ResourceUtils.postOnMeasured(layout, new MeasureHeightTask(this, layout));

        // Added after the rocket, so it draws on top of it, and hidden until startFadeOut shows
        // it.
        layout.addView(gasView);
        gasView.setVisibility(View.INVISIBLE);

        return layout;
    }

    /**
     * 根据颜色创建一个布局。
     *
     * @param backgroundColor 布局的背景颜色
     * @return 生成的布局。
     */
    private ViewGroup createLayout(int backgroundColor) {
        // A color value of zero is treated as missing and yields no layout.
        if (context == null || backgroundColor == 0) {
            return null;
        }
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(backgroundColor);
        return layout;
    }

    /**
     * 根据 bitmap 创建一个适应大小的ImageView。
     *
     * @param bitmap bitmap 对象。
     * @return 生成的 ImageView 。
     */
    private ImageView createImageView(Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        ImageView view = new ImageView(context);
        // Wrap-content with FIT_XY shows the bitmap at its own pixel size.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bitmap);

        return view;
    }

    private int[] readStartPosition(Intent intent) {
        // Missing extras default to 0, which gives (-20, -50) after the padding.
        return intent == null ?
                null :
                new int[]{
                        intent.getIntExtra("speed_up_start_x", 0) - LayoutConstants.PADDING_X,
                        intent.getIntExtra("speed_up_start_y", 0) - LayoutConstants.PADDING_Y
                };
    }

    /**
     * 根据尾气的宽度计算尾气需要移动到的位置。
     *
     * @return 尾气需要移动到的位置。
     */
    final int[] computeEndPosition() {
        // Example: a 1080 px screen and a 400 px wide exhaust give endX 340, with bottomY as y.
        // gasWidth is stored along the way.
        if (context == null || gasBitmap == null) {
            return null;
        }
        gasWidth = gasBitmap.getWidth();
        int endX = (LayoutConstants.SCREEN_WIDTH -
                gasWidth) / LayoutConstants.DIVIDER;
        return new int[]{endX, bottomY};
    }

    /**
     * 获取View的屏幕坐标。
     *
     * @param view View 对象。
     * @return View的屏幕坐标。
     */
    private static int[] getScreenLocation(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return location;
    }

    /**
     * 设置View的位置。
     *
     * @param view 对应的View对象。
     * @param pos  View的坐标。
     */
    static void setViewPosition(View view, int[] pos) {
        // A null view, or a position that is not exactly an x and y pair, raises
        // IllegalArgumentException.
        if (view == null || pos == null || pos.length != 2) {
            throw new IllegalArgumentException("view is null or" +
                    " array is null" +
                    "or the length of the array is not 2");
        }
        // setX and setY adjust the translation so the view appears at these coordinates inside its
        // parent.
        view.setX(pos[0]);
        view.setY(pos[1]);
    }

    /**
     * 执行火箭加速动画。
     *
     * @param view 动画的起始位置对应的view，一般为点击的按钮。
     */
    public static void start(View view) {
        Context context = CoolWifi.getAppContext();
        // Without an app context or a view, nothing is launched.
        if (context == null || view == null) {
            return;
        }
        // The extras carry the view's top-left corner on screen, which readStartPosition turns
        // into the rocket's start.
        int[] location = getScreenLocation(view);
        if (location != null && location.length == 2) {
            Intent intent = new Intent(context, SpeedUpActivity.class);
            intent.putExtra("speed_up_start_x", location[0]);
            intent.putExtra("speed_up_start_y", location[1]);

            KeyboardUtils.startActivity(context, intent);
        }
    }

    /**
     * Set only in startAnimation: riseDone when bottomY is zero, bounceDone otherwise.
     */
    boolean riseDone;
    boolean bounceDone;

    private void startRise(AnimatorListenerAdapter listener) {
        // Without a rocket view, a start position or an endPos pair, the rise is skipped and its
        // listener never fires, so the later phases do not run.
        if (rocketView == null || startPos == null || startPos.length != 2 || endPos == null
                || endPos.length != 2) {
            return;
        }

        // All five animators play together for 500 ms. The rocket slides linearly from its start x
        // to centerX, rises from its start y to riseY on a quartic curve, grows from a quarter to
        // full size and turns one full circle.
        ObjectAnimator tranX = ObjectAnimator.ofFloat(rocketView, "translationX",
                startPos[0], centerX);
        tranX.setInterpolator(new LinearInterpolator());

        ObjectAnimator tranY = ObjectAnimator.ofFloat(rocketView, "translationY",
                startPos[1], riseY);
        tranY.setInterpolator(new QuarticInterpolator(this));

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rocketView, "scaleX",
                AnimationConstants.START_SCALE, AnimationConstants.END_SCALE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rocketView, "scaleY",
                AnimationConstants.START_SCALE, AnimationConstants.END_SCALE);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(rocketView, "rotation",
                AnimationConstants.START_ROTATION, AnimationConstants.END_ROTATION);

        riseAnimSet = new AnimatorSet();
        riseAnimSet.play(tranX).with(tranY).with(scaleX).with(scaleY).with(rotation);
        riseAnimSet.setDuration(AnimationConstants.RISE_DURATION);
        if (listener != null) {
            riseAnimSet.addListener(listener);
        }
        riseAnimSet.start();
    }

    private void startBounce(AnimatorListenerAdapter listener) {
        if (rocketView == null) {
            return;
        }

        bounceAnim = ObjectAnimator.ofFloat(rocketView, "translationY",
                riseY, bounceY);
        // Tension 2.0 carries the rocket past bounceY before it settles there.
        bounceAnim.setInterpolator(new OvershootInterpolator(2.0f));
        bounceAnim.setDuration(AnimationConstants.BOUNCE_DURATION);
        if (listener != null) {
            bounceAnim.addListener(listener);
        }
        bounceAnim.start();
    }

    private void startFadeOut(AnimatorListenerAdapter listener, long delay) {
        if (rocketView == null || gasView == null) {
            return;
        }

        // The exhaust becomes visible as the fade-out begins.
        gasView.setVisibility(View.VISIBLE);
        // The rocket climbs from its current y to -flyOffset, above the top edge, after the given
        // delay.
        ObjectAnimator tranY = ObjectAnimator.ofFloat(rocketView, "translationY",
                rocketView.getY(), -flyOffset);

        tranY.setInterpolator(new LinearInterpolator());
        tranY.setDuration(AnimationConstants.FADE_DURATION);
        if (delay != 0) {
            tranY.setStartDelay(delay);
        }
        if (listener != null) {
            tranY.addListener(listener);
        }

        // OffsetAnimListener receives every frame of the rocket's climb.
        tranY.addUpdateListener(new OffsetAnimListener(this));

        // Timings count from the start of the set. The exhaust fades from 300 to 1000 ms, its
        // scaling runs the default duration from 0, and with FINISH_DELAY the rocket climbs from
        // 1000 to 1500 ms.
        ObjectAnimator gasAlpha = ObjectAnimator.ofFloat(gasView, "alpha", 1f, 0f);
        gasAlpha.setDuration(AnimationConstants.ALPHA_DURATION);
        gasAlpha.setStartDelay(AnimationConstants.FADE_DELAY);

        ObjectAnimator gasScaleX = ObjectAnimator.ofFloat(gasView, "scaleX",
                AnimationConstants.SCALE_X_START, AnimationConstants.SCALE_X_END);
        ObjectAnimator gasScaleY = ObjectAnimator.ofFloat(gasView, "scaleY",
                AnimationConstants.SCALE_X_START, AnimationConstants.SCALE_Y_END);

        fadeAnimSet = new AnimatorSet();
        // The set has no duration of its own, so each child keeps its own. The phase listener sits
        // on the rocket translation, so PHASE_FINISH fires when the rocket has finished climbing.
        fadeAnimSet.play(tranY).with(gasAlpha).with(gasScaleX).with(gasScaleY);
        fadeAnimSet.start();
    }

    public void finishUp() {
        // Needs the bounce to have ended (canFinish) and runs only once (finishing).
        if (!canFinish || finishing) {
            return;
        }
        finishing = true;
        canFinish = false;

        startFadeOut(new PhaseEndListener(PhaseConstants.PHASE_FINISH),
                AnimationConstants.FINISH_DELAY);
        // A delayed MSG_RISE is queued only if the bounce end has not already queued one.
        if (!handlerPending) {
            handler.sendEmptyMessageDelayed(AnimationConstants.MSG_RISE,
                    AnimationConstants.MSG_DELAY);
        }
    }

    /**
     * Nothing to do when the kill pass begins.
     */
    @Override
    public void onStart() {
    }

    /**
     * Called by KillProcessTask at the end of its pass, or directly by startAnimation when no pass
     * is due. It only sets fields and sends MSG_FINISH to the handler.
     */
    @Override
    public void onFinish() {
        started = true;
        progress = 0;
        handler.sendEmptyMessage(AnimationConstants.MSG_FINISH);
    }


    /**
     * When the animation it is attached to ends, it runs the next step, chosen by the phase it was
     * built with.
     */
    private class PhaseEndListener extends AnimatorListenerAdapter {

        private int phase;

        public PhaseEndListener(int phase) {
            this.phase = phase;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            switch (phase) {
                case PhaseConstants.PHASE_START:
                    // The rise has ended, so the bounce comes next.
                    startBounce(new PhaseEndListener(PhaseConstants.PHASE_RISE));
                    break;
                case PhaseConstants.PHASE_RISE:
                    // The bounce has ended. If the kill pass is done, finish now; otherwise set
                    // handlerPending and queue MSG_RISE after 200 ms.
                    canFinish = true;
                    if (started) {
                        finishUp();
                    } else {
                        handlerPending = true;
                        handler.sendEmptyMessageDelayed(AnimationConstants.MSG_RISE,
                                AnimationConstants.MSG_DELAY);
                    }
                    break;
                case PhaseConstants.PHASE_FINISH:
                    // The new time is saved only below, so this check agrees with the one made in
                    // startAnimation.
                    if (isSpeedUpDue()) {
                        int count = randomResultCount();
                        AccessPoint ap = WifiController.getInstance().getCurrentAccessPoint();
                        int randomLevel;
                        if (ap != null) {
                            // 提升幅度不超过当前信号强度到 100 的差值。
                            randomLevel = 100 - ap.getSignalLevel();
                            // Example: at signal level 95 the gain is capped at 5, so a drawn
                            // count of 8 becomes 5. Without a current access point the count stays
                            // 1..10.
                            if (count > randomLevel) {
                                count = randomLevel;
                            }
                        }
                        ToastUtils.showToast(context,
                                String.format(ResourceUtils.getString(R.string.speed_up_result0), randomResultCount())
                                        + String.format(ResourceUtils.getString(R.string.speed_up_result1), count));
                    } else {
                        ToastUtils.showToast(context, R.string.speed_up_result2);
                    }

                    // Saving here starts the next five-minute wait. Notifying the callback closes
                    // the activity, whose onDestroy calls release.
                    saveSpeedUpTime();
                    notifyCallbackFinish();
                    break;
            }
        }
    }
}
