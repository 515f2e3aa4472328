/*
 * Supplies the colors and thicknesses the tab strip draws: a selection indicator of zero
 * thickness, a bottom border in the selected color as tall as the list divider dimension, and
 * dividers in the unselected color.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class TabColorStylizer implements SlidingTabLayout.TabColorizer {
    private static final int DIVIDER_HEIGHT =
            ResourceUtils.getDimensionPixelSize(R.dimen.list_divider_height);

    private final int selectedColor;
    private final int unselectedColor;

    public TabColorStylizer(int selectionColor) {
        // Passing 0 as the unselected color makes the dividers fully transparent, since 0 is an
        // ARGB color with zero alpha.
        this(0, selectionColor);
    }

    public TabColorStylizer(int unselectedColor, int selectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    @Override
    public int getIndicatorColor(int position) {
        return selectedColor;
    }

    @Override
    public int getDividerColor(int position) {
        return unselectedColor;
    }

    @Override
    public int getBottomBorderColor() {
        return selectedColor;
    }

    @Override
    public int getSelectedIndicatorThickness() {
        return 0;
    }

    @Override
    public int getBottomBorderThickness() {
        return DIVIDER_HEIGHT;
    }
}
