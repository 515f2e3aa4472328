/*
 * Hosts a ViewPager with a SlidingTabLayout strip inside a fragment, and leaves subclasses to give
 * the pager its content through onPagerReady and extra tab styling through onTabLayoutReady.
 * onCreateView inflates one root view and keeps it, and setupTabs must run after that, because
 * every lookup goes through rootView. An optional tab index arrives as a string argument under
 * TAB_FLAG_KEY and is stored in selectTabFlag for subclasses to act on. Tab changes requested
 * through selectTab or scrollToTab are posted to the pager rather than applied at once.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.util.ResourceUtils;

public abstract class BaseSlidingTabFragment extends BaseFragment {
    public static final String TAB_FLAG_KEY = "key_tab_flag_to_select";
    /**
     * Empty means no tab was requested, and args.getString keeps this value when the key is
     * absent.
     */
    protected String selectTabFlag = "";

    protected View rootView;
    ViewPager pager;
    private SlidingTabLayout tabLayout;
    private EmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            selectTabFlag = args.getString(TAB_FLAG_KEY, selectTabFlag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        // The root view is inflated once and reused when the fragment's view is recreated, so the
        // pager and tab layout found in it stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sliding_tab, container, false);
        }
        return rootView;
    }

    /**
     * Order matters: the tab layout is found and styled first, then the subclass configures the
     * pager, and only then is the pager bound to the tab strip.
     */
    protected void setupTabs() {
        initTabLayout();
        onPagerReady(pager);
        tabLayout.setViewPager(pager);
    }

    protected final void initTabLayout() {
        // The null checks make lookup and styling happen once per fragment instance, which matches
        // the retained rootView, so onTabLayoutReady also fires only once.
        if (pager == null) {
            pager = (ViewPager) rootView.findViewById(R.id.pager);
        }
        if (tabLayout == null) {
            final int primaryColor = ResourceUtils.getColor(R.color.theme_color_primary);
            tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
            tabLayout.setFittingChildren(true);
            tabLayout.setTabViewPadding(ResourceUtils.getDimensionPixelSize(R.dimen.tab_view_padding));
            tabLayout.setTabType(SlidingTabLayout.TabType.TEXT);
            tabLayout.setTitleColors(ResourceUtils.getColor(R.color.text_color_secondary_light),
                    primaryColor);
            tabLayout.setTitleBackgroundResource(getTabBackgroundRes());
            tabLayout.setTitleTextSize(ResourceUtils.getInteger(R.integer.sliding_tab_text_size_sp));
            tabLayout.setTitleTypeface(Typeface.DEFAULT);
            tabLayout.setCustomTabStylizer(new TabColorStylizer(primaryColor));
            onTabLayoutReady(tabLayout);
        }
    }

    protected abstract void onPagerReady(ViewPager pager);

    protected abstract void onTabLayoutReady(SlidingTabLayout tabLayout);

    protected int getTabBackgroundRes() {
        return R.drawable.tran_click_bg_on_white;
    }

    protected void setEmptyVisible(boolean visible) {
        if (visible) {
            if (emptyView == null) {
                // ViewStub.inflate replaces the stub in the hierarchy, so a second lookup of this
                // ID would not find a stub; caching emptyView limits inflation and
                // onEmptyViewCreated to the first call.
                ViewStub emptyStub = (ViewStub) rootView.findViewById(R.id.empty_view);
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
        // Returns -1 until initTabLayout has found the pager.
        return pager == null ? -1 : pager.getCurrentItem();
    }

    protected boolean selectTab(int position) {
        return scrollToTab(position, false);
    }

    protected boolean scrollToTab(int position, boolean smoothScroll) {
        if (pager == null || pager.getAdapter() == null) {
            return false;
        }

        final int count = pager.getAdapter().getCount();
        // The position must name a real page, for example 0 to 2 when the adapter reports 3 pages;
        // anything else returns false without scheduling.
        if (position < 0 || position >= count) {
            return false;
        }
        // Select the tab from the pager's message queue
        pager.post(new TabSelectRunnable(this, position, smoothScroll));
        // True only means the change was queued: TabSelectRunnable calls setCurrentItem later,
        // after the current call chain, such as the rest of setupTabs, has finished.
        return true;
    }

    public ViewPager getPager() {
        return pager;
    }

    protected SlidingTabLayout getTabLayout() {
        return tabLayout;
    }
}
