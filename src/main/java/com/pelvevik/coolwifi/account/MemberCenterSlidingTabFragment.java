/*
 * Configures the member center tabs for the TabbedWebFragment base: engine oil detail and star
 * privilege. Each tab loads apiHost plus a path from string resources. Once the layout is ready,
 * the tab strip gets member center colors and a green selected stylizer.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.slidingtab.TabColorStylizer;
import com.pelvevik.coolwifi.ui.slidingtab.TabbedWebFragment;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class MemberCenterSlidingTabFragment extends TabbedWebFragment {

    @Override
    protected String[] getTabTitles() {
        return new String[] {
                ResourceUtils.getString(R.string.member_center_engine_oil_detail),
                ResourceUtils.getString(R.string.member_center_star_privilege)
        };
    }

    @Override
    protected String[] getTabUrls() {
        // Each URL is plain http, and it must sit at the same index as its title in getTabTitles.
        return new String[] {
                "http://" + CoolWifi.apiHost
                        + ResourceUtils.getString(R.string.member_center_engine_oil_detail_url),
                "http://" + CoolWifi.apiHost
                        + ResourceUtils.getString(R.string.member_center_star_privilege_url)
        };
    }

    @Override
    protected void onTabLayoutReady(SlidingTabLayout tabLayout) {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ResourceUtils.getColor(R.color.member_center_tab_bg));
            tabLayout.setTitleColors(
                    ResourceUtils.getColor(R.color.member_center_tab_selected),
                    ResourceUtils.getColor(R.color.abs_white));
            tabLayout.setCustomTabStylizer(new TabColorStylizer(
                    ResourceUtils.getColor(R.color.green_tab_selected)));
        }
    }

}
