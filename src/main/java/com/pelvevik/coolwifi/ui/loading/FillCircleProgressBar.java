/*
 * Draws a pulsing circular indicator that redraws itself on a timer with no outside trigger. Each
 * onDraw fills a background circle, draws a pie sector whose size follows currentStep, advances
 * the step, and schedules the next draw. currentStep runs from 0 up to totalSteps and back down
 * again. The sector's start angle depends on the direction, so the fill appears to keep moving
 * clockwise.
 */
package com.pelvevik.coolwifi.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * <p>
 * 圆形的进度条控件，控件的宽度和高度均在布局文件控制。进度条划过部分的颜色由
 * {@link #progressColor}控制。
 * </p>
 * <p>
 * 进度条划到0°或360°时，完成一次进度周期。一个周期由 {@link #totalSteps} 步组成。是否是最后一步时，
 * {@code currentStep == totalSteps}
 * </p>
 */
public class FillCircleProgressBar extends View {

    /** 划过区域颜色 */
    private int progressColor = ResourceUtils.getColor(R.color.half_tran_while);
    /**
     * 非划过（未划过）区域颜色
     */
    private int backgroundColor = ResourceUtils.getColor(R.color.fill_circle_progress_bg_color);

    /**
     * Direction of travel. It starts false, so the first advanceStep at step 0 flips it to true
     * and counting goes up.
     */
    private boolean increasing = false;

    /** 一个完整的进度周期所含的步数 */
    private int totalSteps = 48;
    /**
     * Always between 0 and totalSteps (48), moved by one step per frame.
     */
    private int currentStep = 0;

    /** 一步的播放间隔，单位（毫秒/步） */
    private int frameDelayMs = 1000 / totalSteps;

    /**
     * Paints are created on first draw with the color fields' values at that moment; later changes
     * to the fields are not seen.
     */
    private Paint backgroundPaint;
    private Paint progressPaint;

    /**
     * Constructor for in-code construction.
     *
     * @param context 上下文
     */
    public FillCircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Constructor for XML inflation. Called by the system.
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public FillCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor for XML inflation. Called by the system.
     *
     * @param context      上下文
     * @param attrs        属性
     * @param defStyleAttr 对于这个样式引用（如一个应用程序样式或Theme属性）
     *                     {@code 0} if there is no default style.
     */
    public FillCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only getWidth is used, so the circle is laid out as if the view were square. The next frame
     * is asked for after frameDelayMs, which is 1000 / 48 = 20 ms, minus the time this draw took.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();
        // 控件大小以宽度为准
        int radius = getWidth() / 2;
        int cx = radius;
        int cy = cx;
        // 进度扇形的半径为外圆半径的 5/6
        int progressRadius = radius * 5 / 6;

        drawBackground(canvas, cx, cy, radius);
        drawProgress(canvas, cx, cy, progressRadius);
        // The step changes after drawing, so this frame shows the old step.
        advanceStep();

        // 延迟一定的时间绘制
        int enoughCost = (int) (System.currentTimeMillis() - startTime);
        postInvalidateDelayed(frameDelayMs - enoughCost);

    }

    /**
     * Ping-pong step. At 0 or totalSteps the direction flips before moving: 0→1…48, then 48→47…0,
     * then up again. Each full up-and-down pass takes 96 frames.
     */
    private void advanceStep() {
        if (currentStep == totalSteps) {
            increasing = !increasing;
        } else if (currentStep == 0) {
            increasing = !increasing;
        }

        if (increasing) {
            currentStep++;
        } else {
            currentStep--;
        }
    }

    private void drawBackground(Canvas canvas, int cx, int cy, int radius) {
        if (backgroundPaint == null) {
            initBackgroundPaint();
        }
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
    }

    private void drawProgress(Canvas canvas, int cx, int cy, int radius) {
        if (progressPaint == null) {
            initProgressPaint();
        }
        // 计算划过的角度
        int progressAngle = currentStep * 360 / totalSteps;
        // Going up, the sector grows clockwise from the top (-90°). Going down, it ends at 270°
        // (also the top) and starts at 270 − angle. For step 12 (90°): going up it covers -90 to
        // 0; going down it covers 180 to 270.
        int startAngle = increasing ? -90 : 270 - progressAngle;
        // 画弧形：中心点，半径，开始角度，划过的角度
        RectF boundRectF =
                new RectF(cx - radius, cy - radius, cx + radius, cy
                        + radius);
        canvas.drawArc(boundRectF, startAngle, progressAngle, true, progressPaint);
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        // 防抖
        backgroundPaint.setDither(true);
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        // 防抖
        progressPaint.setDither(true);
    }

}
