package com.pelvevik.coolwifi.ui.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * <p>
 * 图片的进度条控件，需要通过 {@link #setProgress(int)}
 * 和 {@link #setMaxProgress(int)} 来控制进度。
 * <p>
 * 图片颜色通过 {@link #defaultImageColor} 控制。当着色颜色为 {@code Color.TRANSPARENT} 时，
 * 采用图片本来的颜色（即不给图片着色）；否则图片的每个像素与着色颜色按位与
 * （见方法 {@link #tintBitmap(Bitmap, int)}）。
 * <p>
 * 进度条未划过的部分使用颜色 {@link #defaultColor} 绘制；进度条划过的部分
 * 使用颜色 {@link #progressColor} 绘制，默认为主题色。
 * <p>
 * 控件的宽度和高度会被设置为与图片一致。
 */
public class CircleImageProgressBar extends View {

    /**
     * 未划过区域颜色
     */
    private int defaultColor = ResourceUtils.getColor(R.color.middle_gray);
    /**
     * 划过区域颜色
     */
    private int progressColor = ResourceUtils.getColor(R.color.theme_color_primary);
    /**
     * 默认图片颜色
     */
    private int defaultImageColor = ResourceUtils.getColor(R.color.gray_white);

    /**
     * Only stored here. drawProgress turns the pair into an angle at draw time, and neither setter
     * clamps or checks one against the other.
     */
    private int progress = 0;
    private int maxProgress = 100;

    /**
     * Package-visible so CircleImageProgressBarSizeSync can read the image size. onDraw needs it
     * to be non-null, and the constructor always sets it through applyImageResource.
     */
    Bitmap progressImage;
    private Paint backgroundPaint;
    private Paint progressPaint;

    /**
     * Constructor for in-code construction.
     *
     * @param context 上下文
     */
    public CircleImageProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Constructor for XML inflation. Called by the system.
     * <p/>
     * Note 默认的 progressSrc 为 {@link R.drawable.digger_loading  digger_loading}.
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public CircleImageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor for XML inflation. Called by the system.
     * <p/>
     * Note 默认的 progressSrc 为 {@link R.drawable.digger_loading  digger_loading}.
     *
     * @param context      上下文
     * @param attrs        属性
     * @param defStyleAttr 对于这个样式引用（如一个应用程序样式或Theme属性）
     *                     {@code 0} if there is no default style.
     */
    public CircleImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int progressImageResId = R.drawable.digger_loading;
        if (attrs != null) {
            // Styleable indices read below: 0 unswept color, 1 progress color, 2 max progress, 3
            // progress, 4 image, 5 image tint.
            TypedArray a =
                    getContext().obtainStyledAttributes(attrs, R.styleable.CircleImageProgressBar, 0,
                            0);
            // 进度条中间的图片
            progressImageResId = a.getResourceId(4, R.drawable.digger_loading);

            defaultColor = a.getColor(0, defaultColor);
            progressColor = a.getColor(1, progressColor);
            defaultImageColor = a.getColor(5, defaultImageColor);

            progress = a.getInt(3, progress);
            maxProgress = a.getInt(2, maxProgress);
            a.recycle();
        }
        // Runs after the attributes are read, so a tint from index 5 applies to the first image.
        applyImageResource(progressImageResId, defaultImageColor);
    }

    /**
     * A non-transparent color produces a new tinted bitmap, and TRANSPARENT keeps the given bitmap
     * as is. Each call adds a new size-sync listener, which removes itself after one pre-draw.
     */
    private void applyImage(Bitmap bitmap, int color) {
        if (color != Color.TRANSPARENT) {
            progressImage = tintBitmap(bitmap, color);
        } else {
            progressImage = bitmap;
        }

        // 让控件设置大小和图片一致
        ViewTreeObserver vto = getViewTreeObserver();
        // Sizing waits for the next pre-draw pass and is not set here.
        vto.addOnPreDrawListener(new CircleImageProgressBarSizeSync(this));
    }

    private void applyImageResource(int imageResId, int color) {
        applyImage(BitmapFactory.decodeResource(getResources(), imageResId), color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The center comes from the image, not the view, and the radius is the smaller half side.
        // A 120x80 image gives center (60, 40) and radius 40.
        final int cx = progressImage.getWidth() / 2;
        final int cy = progressImage.getHeight() / 2;
        int radius = cx > cy ? cy : cx;

        // Order sets the stacking: background disk first, then the progress sector over it, then
        // the image on top.
        drawBackground(canvas, cx, cy, radius);
        drawProgress(canvas, cx, cy, radius);
        canvas.drawBitmap(progressImage, cx - radius, cy - radius, null);
    }

    /**
     * 设置进度条中间的图片.
     *
     * @param resId 进度条中间的图片的资源 Id
     */
    public void setProgressImage(int resId) {
        setProgressImageResourceWithTint(resId, Color.TRANSPARENT);
    }

    /**
     * 设置进度条中间的图片.
     *
     * @param src 进度条中间的图片
     */
    public void setProgressImage(Bitmap src) {
        setProgressImageWithTint(src, Color.TRANSPARENT);
    }

    /**
     * 设置进度条中间的图片，并设置其颜色.
     *
     * @param bitmap The image to be tinted.
     * @param color  染色色彩. 当使用 {@link Color#TRANSPARENT}
     *               的值时，图片颜色不会改变
     */
    public void setProgressImageWithTint(Bitmap bitmap, int color) {
        applyImage(bitmap, color);
        postInvalidate();
    }

    /**
     * 设置进度条中间的图片，并设置其颜色.
     *
     * @param resId 图片资源Id
     * @param color 染色色彩. 当使用 {@link Color#TRANSPARENT}
     *              的值时，图片颜色不会改变
     */
    public void setProgressImageResourceWithTint(int resId, int color) {
        applyImageResource(resId, color);
        postInvalidate();
    }

    /**
     * 以默认色为着色色，设置进度条中间的图片.
     *
     * @param src 图片
     * @see #setProgressImageWithTint(Bitmap, int)
     */
    public void setProgressImageWithDefautColor(Bitmap src) {
        setProgressImageWithTint(src, defaultImageColor);
    }

    /**
     * 以默认色为着色色，设置进度条中间的图片.
     *
     * @param resId 以默认色为着色色，进度条中间的图片
     * @see #setProgressImageResourceWithTint(int, int)
     */
    public void setProgressImageWithDefautColor(int resId) {
        setProgressImageResourceWithTint(resId, defaultImageColor);
    }

    /**
     * 以给定颜色重新着色当前进度条中间的图片.
     *
     * @param color 新颜色
     */
    public void setProgressImageDefautColor(int color) {
        // Re-tints the current image. Because tinting is a bitwise AND, bits cleared by an earlier
        // tint stay cleared, and TRANSPARENT leaves the image unchanged.
        applyImage(progressImage, color);
        postInvalidate();
    }

    /**
     * 设置扇形进度区域颜色.
     *
     * @param color 颜色
     */
    public void setProgressColor(int color) {
        progressColor = color;
        postInvalidate();
    }

    /**
     * 设置非进度区域颜色.
     *
     * @param color 颜色
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
        postInvalidate();
    }

    /**
     * 设置最大进度.
     *
     * @param maxProgress 最大进度
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    /**
     * 设置当前进度.
     *
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * The paint is created on first use. Its color is set on every draw, so setDefaultColor takes
     * effect on the next redraw.
     */
    private void drawBackground(Canvas canvas, int cx, int cy, int radius) {
        if (backgroundPaint == null) {
            initBackgroundPaint();
        }
        backgroundPaint.setColor(defaultColor);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
    }

    private void drawProgress(Canvas canvas, int cx, int cy, int radius) {
        if (progressPaint == null) {
            initProgressPaint();
        }
        progressPaint.setColor(progressColor);
        // 计算划过的角度
        int sweepAngle = progress * 360 / maxProgress;
        RectF boundRectF =
                new RectF(cx - radius, cy - radius, cx + radius, cy
                        + radius);
        // -90 starts at 12 o'clock and a positive sweep runs clockwise. useCenter true fills a pie
        // slice, not just an arc.
        canvas.drawArc(boundRectF, -90, sweepAngle, true, progressPaint);
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Style.FILL);
        backgroundPaint.setAntiAlias(true);
        // 防抖
        backgroundPaint.setDither(true);
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setStyle(Style.FILL);
        progressPaint.setAntiAlias(true);
        // 防抖
        progressPaint.setDither(true);
    }

    /**
     * Tint the bitmap with the color.
     *
     * @param source 被着色的内容
     * @param color  着色颜色
     */
    private Bitmap tintBitmap(Bitmap source, int color) {
        // Returns a new ARGB_8888 bitmap and leaves the source untouched. Each channel, alpha
        // included, is ANDed: 0xFF336699 & 0xFF00FF00 gives 0xFF006600.
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];

        int k = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = source.getPixel(i, j);
                // k runs row by row, so pixels[j * width + i] matches createBitmap's stride of
                // width.
                pixels[k++] = p & color;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
    }
}
