/*
 * Horizontal scrolling tab bar kept in step with a ViewPager: it builds one tab view per adapter
 * page inside a single SlidingTabStrip child, takes the pager's page-change listener slot, and
 * forwards each event to an optional outer listener. Tab look (size, typeface, padding,
 * background, custom layout ids, tab type) is read only while tabs are built, so those setters
 * must run before setViewPager or setCustomTabView. Scroll events go to updateTabPositions, which
 * informs the strip, scrolls the bar to the current tab and blends title colors by the scroll
 * offset. Clicking a tab selects the page at the same child index.
 */
package com.pelvevik.android.widget.slidingtab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.util.ColorUtils;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call {@link #setViewPager(ViewPager)} providing it the
 * ViewPager this layout is being used for.
 */
public class SlidingTabLayout extends HorizontalScrollView implements OnPageChangeListener {
    /**
     * Defaults in density-independent units: tab padding and title offset are in dp and are
     * multiplied by the display density when used; title text size is in sp.
     */
    private static final int DEFAULT_TAB_PADDING_DIP = 16;
    private static final int DEFAULT_TITLE_OFFSET_DIP = 24;
    private static final int DEFAULT_TITLE_SIZE_SP = 12;

    /**
     * Chooses the built-in view for each tab when no custom layout is set: TEXT builds a TextView
     * and ICON builds an ImageView.
     */
    public enum TabType {
        TEXT, ICON;
    }

    /**
     * Supplies colors per tab position plus border color and thicknesses; an instance given to
     * setCustomTabStylizer goes straight to the tab strip.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);

        int getBottomBorderColor();

        int getSelectedIndicatorThickness();

        int getBottomBorderThickness();
    }

    /**
     * One instance is shared by every tab. It finds the clicked view's index among the strip's
     * children by identity and selects that pager page, so tab order must match page order.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (view == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private final SlidingTabStrip tabStrip;

    /**
     * Zero means no custom background; applyTabBackground then falls back to the theme's
     * selectableItemBackground.
     */
    private int titleBackgroundRes = 0;
    /**
     * Title text colors, where zero counts as unset; blending during scroll needs both colors set
     * and different.
     */
    private int titleColorFrom = 0;
    private int titleColorTo = 0;
    /**
     * Title size in sp, applied to built-in text tabs when they are created.
     */
    private int titleTextSize = DEFAULT_TITLE_SIZE_SP;
    private Typeface titleTypeface = Typeface.DEFAULT_BOLD;
    /**
     * Pixels left between the bar's left edge and the current tab after auto-scroll.
     */
    private int titleOffset;
    private TabType tabType = TabType.TEXT;
    private int tabViewPadding;
    /**
     * Layout used for each tab when non-zero; tabTitleId and tabIconId name the TextView and
     * ImageView looked up inside each inflated copy.
     */
    private int tabViewResId;
    private int tabTitleId;
    private int tabIconId;
    private ViewPager viewPager;

    /**
     * Outer listener that receives every page event after this view handles it, since setViewPager
     * takes the pager's listener slot.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * When true, setViewPager skips building tabs and the caller supplies them through
     * setCustomTabView.
     */
    private boolean outerDynamicAdding;
    /**
     * Last ViewPager scroll state, read by onPageSelected.
     */
    private int scrollState;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Convert display density independent pixels to real pixels for title offsets.
        final float density = getResources().getDisplayMetrics().density;
        // For example, density 2.0 gives 24 * 2.0 = 48 pixels.
        titleOffset = (int) (DEFAULT_TITLE_OFFSET_DIP * density);

        // The strip is this scroll view's only child; all tabs are added to it, not to this view.
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the state of dynamic adding tab.
     * 
     * Note this method should be called before {@link #setViewPager(ViewPager)}.
     */
    public void setOutterDynamicAdding(boolean outterDynamicAdding) {
        outerDynamicAdding = outterDynamicAdding;
    }

    public void setEnableBottomDivider(boolean enabled) {
        if (tabStrip != null) {
            tabStrip.setShowDividers(enabled);
        }
    }

    public void setMovingLayerBitmap(Bitmap resId) {
        if (tabStrip != null) {
            tabStrip.setBackgroundBitmap(resId);
        }
    }

    public void setMovingLayerResource(int resId) {
        if (tabStrip != null) {
            tabStrip.setIndicatorBackgroundResource(resId);
        }
    }

    public void setMovingLayerColor(int color) {
        if (tabStrip != null) {
            tabStrip.setIndicatorBackgroundColor(color);
        }
    }

    /**
     * Read by applyTabBackground, so it affects only tabs created after this call.
     */
    public void setTitleBackgroundResource(int resId) {
        titleBackgroundRes = resId;
    }

    /**
     * Giving both the same value, as setTitleColor does, turns off blending in updateTabPositions
     * and leaves a fixed color.
     */
    public void setTitleColors(int from, int to) {
        titleColorFrom = from;
        titleColorTo = to;
    }

    public void setTitleColor(int color) {
        setTitleColors(color, color);
    }

    public void setTitleTextSize(int size) {
        titleTextSize = size;
    }

    public void setTitleTypeface(Typeface typeface) {
        titleTypeface = typeface;
    }

    public void setFittingChildren(boolean fittingChildren) {
        tabStrip.setExpandToFill(fittingChildren);
    }

    public void setTabType(TabType type) {
        tabType = type;
    }

    public void setTabViewPadding(int tabViewPadding) {
        this.tabViewPadding = tabViewPadding;
    }

    public void setCustomTabStylizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setSelectedIndicatorMargin(int margin) {
        tabStrip.setIndicatorOffset(margin);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setCustomTabResources(int tabResId, int tabTitleId, int tabIconId) {
        tabViewResId = tabResId;
        this.tabTitleId = tabTitleId;
        this.tabIconId = tabIconId;
    }

    /**
     * Replaces all tabs with the given views. The pager and its adapter must be set first, and the
     * array length must equal the adapter count (three pages need exactly three views); otherwise
     * IllegalArgumentException is thrown.
     */
    public void setCustomTabView(View[] tabViews) {
        tabStrip.removeAllViews();

        if (viewPager == null) {
            throw new IllegalArgumentException(
                    "ViewPager is null");
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException(
                    "PagerAdapter is null");
        }
        if (tabViews == null || tabViews.length != adapter.getCount()) {
            throw new IllegalArgumentException(
                    "tabViews is null or the length of tabViews is not"
                    + "equals the count of the adapter");
        }

        int count = tabViews.length;
        TabClickListener tabClickListener = new TabClickListener();
        // Each view gets the shared click listener and the configured or theme background; its
        // array index becomes its page index.
        for (int i = 0; i < count; i++) {
            tabViews[i].setOnClickListener(tabClickListener);
            applyTabBackground(tabViews[i]);
            tabStrip.addView(tabViews[i]);
        }
    }

    /**
     * Set the {@link ViewPager} for use in this view. The adapter used by the view pager must
     * provide {@link CharSequence} titles by implementing {@link PagerAdapter#getPageTitle(int)}.
     * 
     * @param viewPager view pager
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared even when the new pager is null or when outerDynamicAdding defers
        // building.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener already on the pager; other code should listen through
            // setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(this);
            if (!outerDynamicAdding) {
                populateTabs();
            }
        }
    }

    /**
     * A positive custom padding is used as is; zero or less falls back to 16 dp, for example 16 *
     * 1.5 = 24 pixels at density 1.5.
     */
    private int getTabViewPadding() {
        if (tabViewPadding > 0) {
            return tabViewPadding;
        } else {
            return (int) (DEFAULT_TAB_PADDING_DIP * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Uses titleBackgroundRes if set, else resolves the theme's selectableItemBackground
     * attribute, following references, to a resource id.
     */
    private void applyTabBackground(View view) {
        int bgResId = titleBackgroundRes;
        if (bgResId == 0) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, 
                    outValue, true);
            bgResId = outValue.resourceId;
        }
        view.setBackgroundResource(bgResId);
    }

    /**
     * Built-in icon tab with equal padding on all four sides; populateTabs sets its image later.
     */
    protected ImageView createIconTabView(Context context) {
        final ImageView iconView = new ImageView(context);
        applyTabBackground(iconView);
        final int padding = getTabViewPadding();
        iconView.setPadding(padding, padding, padding, padding);
        return iconView;
    }

    /**
     * Built-in text tab: centered, sized in sp, with the configured typeface and padding. Its
     * initial text color is titleColorFrom only when that is non-zero; otherwise the TextView
     * default stays.
     */
    @SuppressLint("NewApi")
    protected TextView createTextTabView(Context context) {
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        textView.setTypeface(titleTypeface);
        applyTabBackground(textView);
        // setAllCaps exists only from API 14, hence the version check and the NewApi suppression.
        if (Build.VERSION.SDK_INT >= 14) {
            textView.setAllCaps(true);
        }

        final int padding = getTabViewPadding();
        textView.setPadding(padding, padding, padding, padding);
        if (titleColorFrom != 0) {
            textView.setTextColor(titleColorFrom);
        }
        return textView;
    }

    /**
     * Builds one tab per adapter page in page order; viewPager and its adapter must be non-null.
     */
    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            ImageView tabIconView = null;
            // With a custom layout, the title and icon views come from inside the inflated tab;
            // either lookup gives null when its id is absent.
            if (tabViewResId != 0) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());
                tabView = inflater.inflate(tabViewResId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleId);
                tabIconView = (ImageView) tabView.findViewById(tabIconId);
            }

            // Without a custom layout, tabType picks the built-in view.
            if (tabView == null) {
                if (tabType.equals(TabType.TEXT)) {
                    tabView = createTextTabView(getContext());
                } else if (tabType.equals(TabType.ICON)) {
                    tabView = createIconTabView(getContext());
                } else {
                    throw new IllegalArgumentException("Tab type not supported!");
                }
            }

            // A built-in text tab is itself the title view.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            } else if (tabView instanceof TextView) {
                ((TextView) tabView).setText(adapter.getPageTitle(i));
            }
            // Icons are found by name: a page titled home looks up the drawable ic_home in this
            // app's package. getPageTitle must not be null here because toString is called on it.
            if (tabIconView != null) {
                tabIconView.setImageResource(getDrawableIdByName(
                        "ic_" + adapter.getPageTitle(i).toString()));
            } else if (tabView instanceof ImageView) {
                ((ImageView) tabView)
                        .setImageResource(getDrawableIdByName("ic_" + adapter.getPageTitle(i).toString()));
            }

            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
    }

    /**
     * Once attached, aligns the strip and the scroll position with the pager's current page at
     * offset zero.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            updateTabPositions(viewPager.getCurrentItem(), 0f);
        }
    }

    /**
     * Returns 0 when no drawable of that name exists, as Resources.getIdentifier does.
     */
    private int getDrawableIdByName(String drawableName) {
        Resources resources = getResources();
        return resources.getIdentifier(drawableName, "drawable", getContext().getPackageName());
    }

    /**
     * Update the children's state.
     * 
     * @param position previous page position
     * @param positionOffset offset of the previous page position
     */
    private void updateTabPositions(int position, float positionOffset) {
        // Read before onViewPagerPageScrolled so it holds the earlier selection even if that call
        // changes it.
        final int tabIndex = tabStrip.getSelectedPosition();
        tabStrip.onViewPagerPageScrolled(position, positionOffset);

        final int tabCount = tabStrip.getChildCount();
        // Out-of-range positions still reach the strip above but skip scrolling and coloring.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        final View child = tabStrip.getChildAt(position);
        View currentChild;
        View nextChild;
        int currentColor;
        int nextColor;
        if (child != null) {
            // Update slides
            int newScrollX = child.getLeft() + (int)(child.getWidth() * positionOffset);
            // Except for the first tab at rest, the bar stops titleOffset short, so part of the
            // tab to the left stays visible; with a 48-pixel offset, 400 becomes 352.
            if (position > 0 || positionOffset > 0) {
                newScrollX -= titleOffset;
            }
            scrollTo(newScrollX, 0);
        }

        // Update title colors
        if (titleColorFrom != 0 && titleColorTo != 0
                && titleColorFrom != titleColorTo) {
            // The tab at position is blended by positionOffset, and the next tab, when updated, by
            // 1 - positionOffset; offset 0.25 gives ratios 0.25 and 0.75.
            currentColor = ColorUtils.blendColors(titleColorFrom, titleColorTo, positionOffset);
            // Plain text tabs are colored directly; for layout tabs, only their direct TextView
            // children are colored.
            if (child instanceof TextView) {
                ((TextView)child).setTextColor(currentColor);
            } else if (child instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup)child;
                setChildrenTextColor(vg, currentColor);
            }
            // Restore the color state of previous tab
            if (tabIndex != position) {
                // tabIndex is the selection read before the strip was updated. When it differs
                // from position, that tab is reset to titleColorFrom and the next tab is not
                // blended in this call.
                currentChild = tabStrip.getChildAt(tabIndex);
                if (currentChild != null) {
                    if (currentChild instanceof TextView) {
                        ((TextView)currentChild).setTextColor(titleColorFrom);
                    } else if (currentChild instanceof ViewGroup) {
                        final ViewGroup vg = (ViewGroup)currentChild;
                        setChildrenTextColor(vg, titleColorFrom);
                    }
                }
            } else if (position < tabCount - 1) {
                // Reached only when the selection equals position and a next tab exists; the last
                // tab has no neighbour to blend.
                nextColor = ColorUtils.blendColors(titleColorFrom, titleColorTo, 1 - positionOffset);
                nextChild = tabStrip.getChildAt(position + 1);
                if (nextChild != null) {
                    if (nextChild instanceof TextView) {
                        ((TextView)nextChild).setTextColor(nextColor);
                    } else if (nextChild instanceof ViewGroup) {
                        final ViewGroup vg = (ViewGroup)nextChild;
                        setChildrenTextColor(vg, nextColor);
                    }
                }
            }
        }
    }

    /**
     * Update the text color of children in the given <code>parent</code> view group.
     * 
     * @param parent the given ViewGroup contains child instance of {@link TextView}.
     * @param color the text color
     */
    private void setChildrenTextColor(ViewGroup parent, int color) {
        // Only direct children are visited; TextViews nested deeper keep their color.
        if (parent != null) {
            final int count = parent.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = parent.getChildAt(i);
                if (child != null && child instanceof TextView) {
                    ((TextView)child).setTextColor(color);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Events for positions outside the tab range, including every event while no tabs exist,
        // are dropped here and are not forwarded to the outer listener.
        final int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        updateTabPositions(position, positionOffset);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only update directly while the pager is idle
        if (scrollState == 0) {
            // Scroll state 0 is ViewPager.SCROLL_STATE_IDLE. During a drag or settle,
            // onPageScrolled already moves the tabs, and an update at offset 0 mid-scroll would
            // override that position until the next event.
            updateTabPositions(position, 0f);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored before forwarding so that onPageSelected can tell whether the pager is idle.
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
