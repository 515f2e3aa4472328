/*
 * Draws a round button behind the ImageView's own image: a translucent halo ring, then a filled
 * disc, then a border ring, with the image drawn last on top. initView reads colors and widths
 * from XML attributes, and onSizeChanged turns the view size into the three radii. setPressed
 * swaps the fill color and runs an ObjectAnimator on the animationProgress property. That
 * property's setter redraws, so the halo ring grows outward while pressed and shrinks back on
 * release.
 */
package com.pelvevik.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.pelvevik.coolwifi.R;

/**
 * 圆型按钮控件
 * */
public class CircleButton extends ImageView {

    /**
     * Default widths in dp, converted to pixels in initView; the outer one becomes the halo width
     * and the inner one the border width.
     */
    private static final int DEFAULT_INNER_WIDTH_DP = 2;
    private static final int DEFAULT_OUTER_WIDTH_DP = 4;
    // Amount added to each color channel when pressed
    private static final int HIGHLIGHT_BOOST = 10;

    // Alpha level of the halo paint
    private static final int FILL_ALPHA = 75;

    /**
     * This is a resource id, not a count of milliseconds; initView resolves it with
     * getResources().getInteger.
     */
    private static final int DEFAULT_ANIMATION_DURATION = android.R.integer.config_shortAnimTime;

    private Paint fillPaint;
    private int centerX;
    private int centerY;
    private int pressedColor;
    private int normalColor = Color.GREEN;
    private int fillRadius;
    private Paint borderPaint;
    private int borderWidth;
    private int borderColor = 0;
    private int borderRadius;
    private Paint haloPaint;
    private int haloRadius;
    private int haloWidth;
    /**
     * Extra halo radius in pixels, animated between 0 and haloWidth.
     */
    private float animationProgress;
    private ObjectAnimator pressAnimator;

    public CircleButton(Context context) {
        super(context);
        initView(context, null);
    }

    public CircleButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public CircleButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context, attributeSet);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The null check covers calls made before initView has created the paint.
        if (fillPaint != null) {
            fillPaint.setColor(pressed ? pressedColor : normalColor);
        }
        if (pressed) {
            animatePress();
        } else {
            animateRelease();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The halo is a stroke centered on haloRadius. At rest it spans fillRadius - haloWidth to
        // fillRadius and is hidden under the fill drawn next. At full progress it spans fillRadius
        // to fillRadius + haloWidth.
        canvas.drawCircle(centerX, centerY, haloRadius + animationProgress, haloPaint);
        canvas.drawCircle(centerX, centerY, fillRadius, fillPaint);
        canvas.drawCircle(centerX, centerY, borderRadius, borderPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        centerX = width / 2;
        centerY = height / 2;
        // Leaves haloWidth of room at the edge for the fully grown halo. Example: 100x80 px with
        // haloWidth 8 and borderWidth 4 gives fillRadius 32, borderRadius 34 and haloRadius 28. At
        // full progress the halo sits at 36 with stroke 8, reaching 40, half the smaller side. If
        // the smaller side is under twice haloWidth, fillRadius goes negative.
        fillRadius = Math.min(width, height) / 2 - haloWidth;
        borderRadius = fillRadius + borderWidth / 2;
        haloRadius = fillRadius - haloWidth / 2;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * pressAnimator calls this setter through the "animationProgress" property name, so the
     * getter/setter pair must keep that name.
     */
    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void applyColors(int normalColor, int pressedColor, int borderColor) {
        this.normalColor = normalColor;
        // The given pressed color is stored lightened, so each call brightens the value it is
        // passed, not the stored one.
        this.pressedColor = lightenColor(pressedColor, HIGHLIGHT_BOOST);
        this.borderColor = borderColor;
        fillPaint.setColor(this.normalColor);
        borderPaint.setColor(this.borderColor);
        haloPaint.setColor(this.normalColor);
        // The halo uses the normal color at alpha 75 of 255.
        haloPaint.setAlpha(FILL_ALPHA);
        invalidate();
    }

    private void animateRelease() {
        // A release always runs from the full halo width down to zero.
        pressAnimator.setFloatValues(new float[]{haloWidth, 0.0F});
        pressAnimator.start();
    }

    private void animatePress() {
        // A press starts from the current progress, so pressing during a release animation grows
        // the halo from where it stopped.
        pressAnimator.setFloatValues(new float[]{animationProgress, haloWidth});
        pressAnimator.start();
    }

    /**
     * Adds boost to each RGB channel, clamped at 255, and keeps alpha. Example: 0xFF00C800 with
     * boost 10 gives red 10, green 210, blue 10.
     */
    private static int lightenColor(int color, int boost) {
        return Color.argb(Math.min(255, Color.alpha(color)), Math
                .min(255, Color.red(color) + boost), Math.min(255, Color.green(color) + boost), Math
                .min(255, Color.blue(color) + boost));
    }

    private void initView(Context context, AttributeSet attributeSet) {
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Copies borderPaint's anti-alias flag and STROKE style; its own color and stroke width
        // are set further down.
        haloPaint = new Paint(borderPaint);

        // The pressed color defaults to the normal color and is later lightened by applyColors.
        pressedColor = normalColor;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        haloWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_OUTER_WIDTH_DP, displayMetrics);
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_INNER_WIDTH_DP, displayMetrics);

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.CircleButton);

            // Attributes are read by their position in the CircleButton styleable; any attribute
            // that is absent keeps the default computed above.
            normalColor = typedArray.getColor(0, normalColor);
            pressedColor = typedArray.getColor(1,
                    pressedColor);
            haloWidth = (int) typedArray.getDimension(3,
                    haloWidth);

            borderColor = typedArray.getColor(2,
                    borderColor);
            borderWidth = (int) typedArray.getDimension(4,
                    borderWidth);

            typedArray.recycle();
        }

        // Runs after the attributes are read, so the paints get the final colors; this call also
        // lightens pressedColor.
        applyColors(normalColor, pressedColor, borderColor);

        borderPaint.setStrokeWidth(borderWidth);
        haloPaint.setStrokeWidth(haloWidth);

        int animTime = getResources().getInteger(DEFAULT_ANIMATION_DURATION);

        // Both start values are overwritten by animatePress or animateRelease before each start.
        pressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", new float[]{0.0F, 0.0F});
        pressAnimator.setDuration(animTime);
    }
}
