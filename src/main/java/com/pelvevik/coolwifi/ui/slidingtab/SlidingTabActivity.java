/*
 * Activity counterpart of BaseSlidingTabFragment: it shows the sliding-tab layout under a title
 * bar and lets subclasses fill the pager and style the tabs. onCreate must have run before tab
 * setup, because every view is found through the activity's content view. Subclasses start tab
 * setup by calling showInvalidIdentityIfNeeded, which finds and styles the views once, hands the
 * pager to onPagerReady and binds it to the tab strip.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.util.ResourceUtils;

public abstract class SlidingTabActivity extends BaseActivity {
    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold, R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_tab);
        // The title bar shows the activity's own title, as returned by getTitle().
        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(getTitle());
    }

    private void setupTabs() {
        // Lookups and styling happen only once, so repeated calls reuse the same pager and tab
        // layout, and onTabLayoutReady fires a single time.
        if (pager == null) {
            pager = (ViewPager) findViewById(R.id.pager);
        }
        if (tabLayout == null) {
            final int primaryColor = ResourceUtils.getColor(R.color.theme_color_primary);
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            tabLayout.setFittingChildren(true);
            tabLayout.setTabViewPadding(ResourceUtils.getDimensionPixelSize(R.dimen.tab_view_padding));
            tabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
            tabLayout.setTitleColors(ResourceUtils.getColor(R.color.text_color_secondary_light),
                    primaryColor);
            tabLayout.setTitleTextSize(ResourceUtils.getInteger(R.integer.sliding_tab_text_size_sp));
            tabLayout.setTitleTypeface(Typeface.DEFAULT);
            tabLayout.setCustomTabStylizer(new TabColorStylizer(primaryColor));
            onTabLayoutReady(tabLayout);
        }
    }

    protected void showInvalidIdentityIfNeeded() {
        // Same order as the fragment version: configure the tab layout, let the subclass set up
        // the pager, then bind the pager so the strip reflects it.
        setupTabs();
        onPagerReady(pager);
        tabLayout.setViewPager(pager);
    }

    protected void setEmptyVisible(boolean visible) {
        if (visible) {
            if (emptyView == null) {
                // Inflation replaces the stub, so later calls toggle the cached emptyView instead
                // of looking the stub up again.
                ViewStub emptyStub = (ViewStub) findViewById(R.id.empty_view);
                emptyView = (EmptyView) emptyStub.inflate();
                onEmptyViewCreated(emptyView);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    protected void onEmptyViewCreated(EmptyView emptyView) {
    }

    protected int getCurrentPosition() {
        // Returns -1 until setupTabs has found the pager.
        return pager == null ? -1 : pager.getCurrentItem();
    }

    protected ViewPager getPager() {
        return pager;
    }

    protected abstract void onPagerReady(ViewPager pager);

    protected abstract void onTabLayoutReady(SlidingTabLayout tabLayout);
}
