/*
 * Draws an animated loading indicator that redraws itself about every 25 ms while its running flag
 * is set. Each onDraw paints a theme-colored circle, then one of four level images (switched every
 * 10 frames), then a bar image rotated 9° per frame. It then posts DiggerRedrawTask, which calls
 * postInvalidate again only while running is true. The LoadingViewController methods show the
 * view, fade it out over 300 ms, and report its visibility.
 */
package com.pelvevik.coolwifi.ui.loading;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.android.widget.pullrefresh.LoadingViewController;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 使用动画效果表示的加载中样式
 * <p>
 * 以主题色绘制背景圆，每 10 帧切换一张层级图片，并逐帧旋转绘制 bar 图片。
 */
public class DiggerLoadingView extends View implements LoadingViewController {

    private static final String TAG = "DiggerLoadingView";
    private static final boolean DEBUG = false;

    private static final int FRAME_STEP = 1;
    /** 两帧之间间隔的时间，单位毫秒 */
    private static final int FRAME_DELAY_MS = 25;

    /** 每次旋转的角度 */
    private static float ROTATE_STEP = 9F;

    private Matrix rotateMatrix = new Matrix();
    private Bitmap barBitmap;
    private Bitmap level0Bitmap;
    private Bitmap level1Bitmap;
    private Bitmap level2Bitmap;
    private Bitmap level3Bitmap;

    private Bitmap currentFrame;

    private Paint circlePaint;

    private int themeColor;
    private int frameSize;
    private int halfSize;

    /**
     * Package-visible so DiggerRedrawTask can read it; starts true, so the loop runs from the
     * first draw.
     */
    boolean running = true;

    /**
     * Frame counter that drives both the level image (frame % 40) and the bar rotation; it is
     * reset to 0 whenever visibility changes.
     */
    private int frame = 0;

    /**
     * One shared Runnable is posted after every frame; it holds the view and checks running before
     * redrawing.
     */
    private Runnable redrawTask = new DiggerRedrawTask(this);

    private Animator.AnimatorListener dismissAnimListener;

    public DiggerLoadingView(Context context) {
        super(context);
        initResources(context, null);
    }

    public DiggerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context, attrs);
    }

    public DiggerLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context, attrs);
    }

    /**
     * The view's size comes from level0's width, so the other level images and the bar are drawn
     * on the assumption that they fit that square.
     */
    private void initResources(Context context, AttributeSet attrs) {
        barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digger_bar);
        level0Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digger_level0);
        level1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digger_level1);
        level2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digger_level2);
        level3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digger_level3);

        currentFrame = level0Bitmap;

        themeColor = ResourceUtils.getColor(R.color.theme_color_primary);

        frameSize = level0Bitmap.getWidth();
        halfSize = frameSize / 2;
    }

    /**
     * The parent's measure spec is ignored: the view is always frameSize by frameSize pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(frameSize, frameSize);
    }

    /**
     * Draw order matters: circle, then level image, then bar, so the bar sits on top. Each draw
     * advances frame and schedules the next redraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundCircle(canvas, halfSize, halfSize);
        drawFrame(canvas, halfSize);
        // Rotation about the view's center: frame 10 gives 90°, and frame 40 gives 360°, so one
        // full turn matches one 40-frame cycle of level images.
        rotateMatrix.setRotate(ROTATE_STEP * frame, halfSize, halfSize);
        canvas.drawBitmap(barBitmap, rotateMatrix, null);
        frame++;
        postDelayed(redrawTask, 25L);
    }

    /**
     * Every show or hide restarts the animation from level0 and an unrotated bar.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        frame = 0;
    }

    private void initPaint() {
        circlePaint = new Paint();
        circlePaint.setColor(themeColor);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
    }

    /**
     * Called with center and radius both halfSize, so the circle touches all four edges of the
     * square view.
     */
    private void drawBackgroundCircle(Canvas canvas, int center, int radius) {
        if (circlePaint == null) {
            initPaint();
        }
        canvas.drawCircle(center, center, radius, circlePaint);
    }

    /**
     * Only frames 0, 10, 20 and 30 of each 40-frame cycle change currentFrame. Other frames keep
     * the last choice; for example, frame 57 gives 57 % 40 = 17, so level1 stays.
     */
    private void drawFrame(Canvas canvas, int center) {
        switch (frame % 40) {
            case 0:
                currentFrame = level0Bitmap;
                break;

            case 10:
                currentFrame = level1Bitmap;
                break;

            case 20:
                currentFrame = level2Bitmap;
                break;

            case 30:
                currentFrame = level3Bitmap;
                break;

            default:
                break;

        }
        // center is halfSize, which equals frameSize / 2, so the image is drawn at (0, 0).
        canvas.drawBitmap(currentFrame, center - frameSize / 2, center - frameSize / 2, null);
    }

    /**
     * Start the digging animation.
     */
    public void start() {
        // invalidate restarts the loop, because the next onDraw posts the redraw task again.
        running = true;
        invalidate();
    }

    /**
     * stop the digging animation.
     */
    public void stop() {
        // Only clears the flag. A redraw task that is already posted then skips postInvalidate,
        // and the loop ends.
        running = false;
    }

    @Override
    public View getLoadingView() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            // Nothing happens when the view is already invisible or gone.
            ViewAnimations.fadeOut(this, 300L, dismissAnimListener);
        }
    }

    @Override
    public boolean isDismissing() {
        // Always reports true, whatever the state.
        return true;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setOnLoadingViewDismissAnimListener(Animator.AnimatorListener listener) {
        // A null listener is ignored, so the previous listener stays.
        if (listener != null) {
            dismissAnimListener = listener;
        }
    }

}
