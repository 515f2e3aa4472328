/*
 * Draws the sliding indicator strip behind a row of tab title views: an optional bitmap and/or
 * color fill plus a colored underline under the selected tab, a thin bottom border across the full
 * width, and vertical dividers between tabs. The owner feeds scroll progress through
 * onViewPagerPageScrolled, and onDraw then interpolates the indicator's edges and color between
 * the current and next tab. Colors and thicknesses come from a TabColorizer: a custom one when
 * set, otherwise the built-in SimpleTabColorizer. Calling setSelectedIndicatorColors or
 * setDividerColors discards any custom colorizer.
 */
package com.pelvevik.android.widget.slidingtab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.android.util.ColorUtils;

class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFFF2FC90;
    private static final int DEFAULT_DIVIDER_WIDTH = 1;
    private static final float DEFAULT_DIVIDER_FRACTION = 0.5f;

    private static final int DEFAULT_SELECTED_POSITION = 0;
    private static final int DEFAULT_SELECTED_INDICATOR_THICKNESS = 3;
    private static final byte DEFAULT_BOTTOM_BORDER_ALPHA = 0x00;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;

    /**
     * Fallback colorizer, always present. onDraw also falls back to its indicator thickness when
     * the active colorizer reports a thickness of zero or less.
     */
    private final SimpleTabColorizer defaultTabColorizer;
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final Paint selectedIndicatorPaint;
    private final Paint dividerPaint;
    private final Paint bottomBorderPaint;
    private final Paint backgroundPaint;
    /**
     * Stretched over the selected tab's bounds in onDraw. Stays null until a non-null bitmap is
     * supplied.
     */
    private BitmapDrawable backgroundDrawable;
    /**
     * Zero means no color fill is painted behind the selected tab.
     */
    private int backgroundColor;

    private int selectedPosition = DEFAULT_SELECTED_POSITION;
    /**
     * Scroll progress from the current tab toward the next one, used to blend edge positions and
     * colors. It has effect only when greater than 0 and a next tab exists.
     */
    private float selectionOffset;

    private boolean expandToFill = false;
    private boolean showDividers = true;

    private final float dividerHeightFraction;

    /**
     * Horizontal inset applied to both sides of the background and indicator rectangles, so a
     * positive value narrows them.
     */
    private int indicatorOffset = 0;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout skips onDraw by default, so this is required for the strip to be painted at
        // all.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // Resolves the theme's foreground color, which serves as the base for the default divider
        // and bottom-border colors after their alpha is replaced.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int bottomLineColor = outValue.data;

        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setSelectedIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
        defaultTabColorizer.setDividerColors(
                ColorUtils.withAlpha(bottomLineColor, DEFAULT_BOTTOM_BORDER_ALPHA));
        defaultTabColorizer.setBottomBorderColor(
                ColorUtils.withAlpha(bottomLineColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA));
        // Thicknesses are given in dp-like units and multiplied by screen density, truncating to
        // whole pixels. For example, 3 at density 2.0 gives 6 px.
        defaultTabColorizer.setSelectedIndicatorThickness(
                (int) (DEFAULT_SELECTED_INDICATOR_THICKNESS * density));
        defaultTabColorizer.setBottomBorderThickness(
                (int) (DEFAULT_BOTTOM_BORDER_ALPHA * density));

        bottomBorderPaint = new Paint();
        selectedIndicatorPaint = new Paint();

        dividerHeightFraction = DEFAULT_DIVIDER_FRACTION;

        indicatorOffset = 0;

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_WIDTH * density));

        backgroundPaint = new Paint();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        customTabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setSelectedIndicatorColors(colors);
        invalidate();
    }

    void setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Records the pager's position and fractional offset and triggers a redraw. The indicator only
     * moves when this is called.
     */
    void onViewPagerPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only affects tabs added afterwards through addView(View), and does not trigger a relayout by
     * itself.
     */
    public void setExpandToFill(boolean expandToFill) {
        this.expandToFill = expandToFill;
    }

    void setShowDividers(boolean show) {
        showDividers = show;
    }

    void setBackgroundBitmap(final Bitmap bitmap) {
        // A null bitmap leaves any previously set drawable in place.
        if (bitmap != null) {
            backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
        }
    }

    void setIndicatorBackgroundResource(final int resId) {
        // Decoding can yield null for a resource that is not a bitmap, and in that case the
        // background is left unchanged.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        setBackgroundBitmap(bitmap);
    }

    void setIndicatorBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public void addView(View child) {
        super.addView(child);

        // Every existing child's weight is rewritten on each add, so all tabs share the width
        // evenly. With 4 tabs, each gets a weight of 0.25. Only this single-argument addView
        // overload does this.
        if (expandToFill) {
            final int tabCount = getChildCount();
            final float weight = 1.0f / tabCount;
            for (int i = 0; i < tabCount; i++) {
                View view = getChildAt(i);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        int itemRight = 0;
        int itemLeft = 0;

        if (childCount > 0) {
            // Assumes selectedPosition is a valid child index whenever there is at least one
            // child.
            View selectedTitle = getChildAt(selectedPosition);
            itemLeft = selectedTitle.getLeft();
            itemRight = selectedTitle.getRight();

            // If there is an offset, start interpolating left and right coordinates
            // between current and next tab
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear blend between tabs. With selectionOffset 0.25, a current left of 100 and
                // a next left of 200, the result is 0.25*200 + 0.75*100 = 125; the right edge is
                // blended the same way.
                itemLeft = (int) ((selectionOffset * nextTitle.getLeft()) +
                        ((1.0f - selectionOffset) * itemLeft));
                itemRight = (int) ((selectionOffset * nextTitle.getRight()) +
                        ((1.0f - selectionOffset) * itemRight));
            }
        }

        // Bitmap first, then the color fill over the same rectangle, so an opaque color hides the
        // bitmap.
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(indicatorOffset + itemLeft, 0, itemRight - indicatorOffset, height);
            backgroundDrawable.draw(canvas);
        }
        if (backgroundColor != 0) {
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRect(indicatorOffset + itemLeft, 0, itemRight - indicatorOffset, height,
                    backgroundPaint);
        }

        // The underline, the bottom border and the dividers are all drawn only when showDividers
        // is true.
        if (showDividers) {
            // Fraction is clamped to [0,1] before scaling. With the default 0.5 and a height of
            // 48, dividers are 24 px tall and start at (48 - 24) / 2 = 12.
            final int dividerHeightPx =
                    (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);

            // Vertical separators between the titles
            final int separatorTop = (height - dividerHeightPx) / 2;

            final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
                    ? customTabColorizer
                    : defaultTabColorizer;

            final int indicatorHeight = tabColorizer.getSelectedIndicatorThickness() > 0
                    ? tabColorizer.getSelectedIndicatorThickness()
                    : defaultTabColorizer.getSelectedIndicatorThickness();
            // Thick colored underline below the current selection
            if (childCount > 0) {
                int selectedIndicatorColor = tabColorizer.getIndicatorColor(selectedPosition);
                // Color blending runs only while scrolling toward an existing next tab and the two
                // colors differ. selectionOffset is passed as the blend amount.
                if (selectionOffset > 0f &&
                        selectedPosition < (getChildCount() - 1)) {
                    int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                    if (selectedIndicatorColor != nextColor) {
                        selectedIndicatorColor = ColorUtils.interpolateColor(nextColor,
                                selectedIndicatorColor, selectionOffset);
                    }
                }



                selectedIndicatorPaint.setColor(selectedIndicatorColor);

                // The underline occupies the bottom indicatorHeight pixels, using the same
                // interpolated left and right edges as the background.
                canvas.drawRect(indicatorOffset + itemLeft, height - indicatorHeight,
                        itemRight - indicatorOffset, height, selectedIndicatorPaint);
            }

            // Thin underline along the entire bottom edge
            bottomBorderPaint.setColor(tabColorizer.getBottomBorderColor());
            canvas.drawRect(0, height - tabColorizer.getBottomBorderThickness(), getWidth(),
                    height, bottomBorderPaint);

            // Dividers are drawn at the right edge of every tab except the last, so n tabs give n
            // - 1 lines.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(tabColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                        separatorTop + dividerHeightPx, dividerPaint);
            }
        }
    }

    /**
     * Holds plain values set from the strip. Color lookups cycle through their arrays by position.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] selectedIndicatorColors;
        private int[] dividerColors;
        private int selectedIndicatorThickness;
        private int bottomBorderColor;
        private int bottomBorderThickness;

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles by modulo. With 3 colors, position 4 uses index 1. An empty array makes the
            // modulo throw, so at least one color is required.
            return selectedIndicatorColors[position % selectedIndicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        @Override
        public int getBottomBorderColor() {
            return bottomBorderColor;
        }

        @Override
        public int getSelectedIndicatorThickness() {
            return selectedIndicatorThickness;
        }

        @Override
        public int getBottomBorderThickness() {
            return bottomBorderThickness;
        }

        void setSelectedIndicatorColors(int... colors) {
            selectedIndicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }

        void setBottomBorderThickness(int bottomBorderThickness) {
            this.bottomBorderThickness = bottomBorderThickness;
        }

        void setBottomBorderColor(int bottomBorderColor) {
            this.bottomBorderColor = bottomBorderColor;
        }

        void setSelectedIndicatorThickness(int selectedIndicatorThickness) {
            this.selectedIndicatorThickness = selectedIndicatorThickness;
        }
    }
}
