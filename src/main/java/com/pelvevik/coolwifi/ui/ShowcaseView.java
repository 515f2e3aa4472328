/*
 * Draws a translucent overlay across the whole view and cuts highlighted regions into it before
 * drawing child views on top. A highlight can be a circle, a drawable placed by its center, or
 * both. Callers set the shapes with setHighlightCircle, setDrawablePosition and
 * setShowcaseDrawable. dispatchDraw reads these fields on each draw and renders the overlay into
 * an off-screen bitmap only when at least one shape passes its checks. A click hides the view with
 * a 300 ms fade unless a custom click listener is set, and back or menu keys also fade it out.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;

public class ShowcaseView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * 默认的半透明色
     */
    private int overlayColor = Color.argb(128, 80, 80, 80);

    /**
     * 遮罩画笔，颜色为半透明遮罩色。
     */
    private Paint backgroundPaint;

    /**
     * 高亮显示的图案的基本图形绘制画笔。
     */
    private Paint holePaint;

    /**
     * 要高亮的区域后面的图片。图片的大小由 drawableWidth 和 drawableHeight
     * 决定，相对于屏幕的绝对位置由 centerX 和 centerY 决定。
     *
     * @see #drawableWidth
     * @see #drawableHeight
     * @see #centerX
     * @see #centerY
     */
    private Drawable showcaseDrawable;

    /**
     * 屏幕宽度。
     */
    private final int screenWidth;

    /**
     * 屏幕高度。
     */
    private final int screenHeight;

    /**
     * 点击侦听器。侦听用户的点击事件。
     */
    private View.OnClickListener clickListener = null;

    /**
     * Optional callback told at the start of fadeOut and fadeIn; null means nobody is told, and
     * clearEventListener sets it back to null.
     */
    private OnShowcaseEventListener eventListener = null;

    /**
     * 高亮区域为圆形时，圆心的X坐标，相对于所在Activity的绝对坐标。
     */
    private int circleX = -1;

    /**
     * 高亮区域为圆形时，圆心的Y坐标，相对于所在Activity的绝对坐标。
     */
    private int circleY = -1;

    /**
     * 高亮区域为圆形时，半径的像素值。
     */
    private int circleRadius = -1;

    /**
     * 图片中心点的X坐标，相对于屏幕左上角。
     */
    private int centerX = -1;

    /**
     * 图片中心点的Y坐标，相对于屏幕左上角。
     */
    private int centerY = -1;

    /**
     * 图片的宽度，像素值。默认使用图片本身的宽度。
     */
    private int drawableWidth = -1;

    /**
     * 图片的高度,像素值。默认使用图片本身的高度。
     */
    private int drawableHeight = -1;

    /**
     * Callbacks fired by fadeOut (onHide) and fadeIn (onShow) just before each method starts its
     * alpha animation.
     */
    public interface OnShowcaseEventListener {

        public void onHide(ShowcaseView view);

        public void onShow(ShowcaseView view);
    }

    /**
     * 构造ShowcaseView对象
     *
     * @param context Context对象。
     */
    public ShowcaseView(Context context) {
        this(context, null, 0);
    }

    /**
     * 构造ShowcaseView对象
     *
     * @param context Context对象。
     * @param attrs   xml的配置属性。
     */
    public ShowcaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowcaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // Only styleable index 0 is read, as the overlay color; when the attribute is absent
            // the default translucent gray stays.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShowcaseView,
                    defStyle, 0);
            overlayColor = a.getColor(0, overlayColor);
            a.recycle();
        }

        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);

        // Paints are built after overlayColor has its final value, because backgroundPaint copies
        // the color when it is created.
        initPaints();
    }

    /**
     * 初始化两组画笔。
     *
     * @see #backgroundPaint
     * @see #holePaint
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(overlayColor);

        holePaint = new Paint();
        holePaint.setAntiAlias(true);
        holePaint.setColor(0xFFFFFF);
        // 把颜色的alpha通道设置为0。
        holePaint.setAlpha(0);
        // A fully transparent source under MULTIPLY yields zero alpha and zero color, so shapes
        // drawn with this paint punch transparent holes in the overlay bitmap instead of painting
        // on it.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // 侦听Touch事件。
        setOnTouchListener(this);

        // 侦听点击事件，处理隐藏逻辑。
        setOnClickListener(this);
    }

    /**
     * 设置图片中心的位置，以及图片的宽、高。
     *
     * @param centerX  图片中心的绝对位置相对于屏幕左边的距离。
     * @param centerY  图片中心的绝对位置相对于屏幕顶部的距离。
     * @param drawableWidth  图片的宽度，像素值。
     * @param drawableHeight 图片的高度，像素值。
     */
    public void setDrawablePosition(int centerX, int centerY, int drawableWidth,
                                    int drawableHeight) {
        // dispatchDraw considers the drawable only when both sizes given here are above zero, so a
        // zero or negative width or height keeps it from being drawn.
        this.centerX = centerX;
        this.centerY = centerY;
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
    }

    /**
     * 设置高亮区域为圆形。
     *
     * @param x      圆心X坐标（绝对坐标）
     * @param y      圆心Y坐标（绝对坐标）
     * @param radius 半径（像素值）
     */
    public void setHighlightCircle(int x, int y, int radius) {
        // dispatchDraw draws the circle only when x, y and radius are all above zero, so a center
        // exactly on the left or top edge (0) counts as unset, like the -1 defaults.
        circleX = x;
        circleY = y;
        circleRadius = radius;
    }

    /**
     * 设置高亮区域背景图片。
     *
     * @param drawableId 要设置的图片资源Id。
     */
    public void setShowcaseDrawable(int drawableId) {
        // The drawable is resolved through the view's resources at call time; it is drawn only
        // once setDrawablePosition has given it a positive size.
        showcaseDrawable = getContext().getResources().getDrawable(drawableId);
    }

    /**
     * 设置高亮区域背景图片。
     *
     * @param drawable 要设置的Drawable对象。
     */
    public void setShowcaseDrawable(Drawable drawable) {
        this.showcaseDrawable = drawable;
    }

    public Drawable getShowcaseDrawable() {
        return showcaseDrawable;
    }

    /**
     * 设置点击侦听器。当该ShowcaseView被点击时，侦听器的onClick方法会被调用。
     *
     * @param l 点击侦听器。
     */
    public void setOnShowcaseClickListener(View.OnClickListener l) {
        // When set, this listener replaces the default hide-on-click behaviour in onClick; passing
        // null restores it.
        clickListener = l;
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        eventListener = listener;
    }

    public void clearEventListener() {
        eventListener = null;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // 先检查一下canvas的尺寸是否大于0，如果大于0，则根据已经设置的基本图形进行绘制。
        // 否则直接绘制子View，避免因尺寸为0而创建Bitmap引发的异常。
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }

        // The -1 defaults fail this test, so no circle is drawn until setHighlightCircle supplies
        // positive values.
        boolean validCircle = (circleRadius > 0 && circleX > 0 && circleY > 0);
        boolean validDrawable = false;
        int validDrawableWidth = 0;
        int validDrawableHeight = 0;
        if (showcaseDrawable != null) {
            // An explicit size from setDrawablePosition wins; otherwise the drawable's intrinsic
            // size is taken.
            if (drawableWidth > 0) {
                validDrawableWidth = drawableWidth;
            } else {
                validDrawableWidth = showcaseDrawable.getIntrinsicWidth();
            }
            if (drawableHeight > 0) {
                validDrawableHeight = drawableHeight;
            } else {
                validDrawableHeight = showcaseDrawable.getIntrinsicHeight();
            }

            if (drawableWidth > 0 && drawableHeight > 0) {
                // Worked example: with centerX 500 and width 200, the left edge 400 must be below
                // screenWidth; with centerX -50, the right edge -50 + 100 = 50 must be above zero.
                // The same rule applies on the Y axis.
                int halfValidDrawableWidth = validDrawableWidth / 2;
                int halfValidDrawableHeight = validDrawableHeight / 2;
                // 只判断图片是否在屏幕范围内可见。
                boolean validX = (centerX > 0) ? (centerX - halfValidDrawableWidth < screenWidth)
                        : (halfValidDrawableWidth + centerX > 0);
                boolean validY = (centerY > 0) ? (centerY - halfValidDrawableHeight < screenHeight)
                        : (halfValidDrawableHeight + centerY > 0);

                if (validX && validY) {
                    validDrawable = true;
                }
            }
        }

        if (validCircle || validDrawable) {
            // A new full-size ARGB bitmap is allocated on each draw that has a valid shape.
            // Composing the overlay there means the holes clear only overlay pixels before the
            // result is copied onto the real canvas.
            final Bitmap backBuff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas backCanvas = new Canvas(backBuff);

            backCanvas.drawColor(overlayColor);

            // 在半透明层上按指定形状绘制高亮区域。
            if (validCircle) {
                backCanvas.drawCircle(circleX, circleY, circleRadius, holePaint);
            }
            if (validDrawable) {
                // Bounds center the drawable on (centerX, centerY) using integer halves. For
                // example, a width of 201 gives halves of 100, so it spans centerX-100 to
                // centerX+100.
                showcaseDrawable.setBounds(centerX - validDrawableWidth / 2,
                        centerY - validDrawableHeight / 2, centerX + validDrawableWidth / 2,
                        centerY + validDrawableHeight / 2);
                showcaseDrawable.draw(backCanvas);
            }

            // 将backBuff绘制在Canvas的左上角，默认的画笔是null。
            canvas.drawBitmap(backBuff, 0, 0, null);
        }

        // 绘制子View。
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Without a custom listener a click hides the overlay; with one, hiding is left to that
        // listener.
        if (clickListener == null) {
            fadeOut();
        } else {
            clickListener.onClick(v);
        }
    }

    /**
     * onHide fires before the 300 ms fade from opaque to transparent begins; the end of the
     * animation is handed to FadeOutListener.
     */
    public void fadeOut() {
        if (eventListener != null) {
            eventListener.onHide(this);
        }
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300);
        anim.setAnimationListener(new FadeOutListener(this));
        startAnimation(anim);
    }

    /**
     * This mirrors fadeOut: onShow fires first, then a 300 ms fade from transparent to opaque runs
     * with FadeInListener attached.
     */
    public void fadeIn() {
        if (eventListener != null) {
            eventListener.onShow(this);
        }
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        anim.setAnimationListener(new FadeInListener(this));
        startAnimation(anim);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's normal touch handling can
        // still deliver the click to onClick.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back and menu presses hide the overlay and are reported as handled (true); other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            fadeOut();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
}
