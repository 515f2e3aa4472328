package com.pelvevik.coolwifi.account;

import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.creditwall.CreditWallCache;
import com.pelvevik.coolwifi.ui.slidingtab.TabColorStylizer;
import com.pelvevik.coolwifi.ui.slidingtab.TabbedWebFragment;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class UserTaskSlidingTabFragment extends TabbedWebFragment {

    /**
     * Static strings are resolved once when the class initialises, so later changes to apiHost or
     * resources are not reflected.
     */
    private static final String TITLE_CREDIT_TASK = ResourceUtils
            .getString(R.string.user_task_credit_task);
    private static final String TITLE_ENGINE_OIL_TASK = ResourceUtils
            .getString(R.string.user_task_engine_oil_task);
    private static final String TITLE_WAIT_ACTIVATION_TASK = ResourceUtils
            .getString(R.string.user_task_wait_activation_task);
    private static final String URL_CREDIT_TASK = "http://"
            + CoolWifi.apiHost
            + ResourceUtils.getString(R.string.user_task_credit_task_url);
    private static final String URL_ENGINE_OIL_TASK = "http://"
            + CoolWifi.apiHost
            + ResourceUtils.getString(R.string.user_task_engine_oil_task_url);
    private static final String URL_WAIT_ACTIVATION_TASK = "http://"
            + CoolWifi.apiHost
            + ResourceUtils.getString(R.string.user_task_wait_activation_task_url);

    /**
     * Read once per fragment instance. Both getters use it, so the title and URL arrays always
     * have equal length, two or three.
     */
    private boolean creditWallDisabled = CreditWallCache.isDisabled();

    @Override
    protected String[] getTabTitles() {
        return creditWallDisabled ? new String[]{
                TITLE_CREDIT_TASK, TITLE_ENGINE_OIL_TASK
        } : new String[]{
                TITLE_CREDIT_TASK, TITLE_ENGINE_OIL_TASK, TITLE_WAIT_ACTIVATION_TASK
        };
    }

    @Override
    protected String[] getTabUrls() {
        return creditWallDisabled ? new String[]{
                URL_CREDIT_TASK, URL_ENGINE_OIL_TASK
        } : new String[]{
                URL_CREDIT_TASK, URL_ENGINE_OIL_TASK, URL_WAIT_ACTIVATION_TASK
        };
    }

    @Override
    protected void onTabLayoutReady(SlidingTabLayout layout) {
        // Null guard: without a layout there is nothing to style.
        if (layout != null) {
            layout.setBackgroundColor(ResourceUtils.getColor(R.color.user_task_tab_bg));
            layout.setTitleColors(ResourceUtils.getColor(R.color.user_task_tab_selected),
                    ResourceUtils.getColor(R.color.abs_white));
            layout.setCustomTabStylizer(
                    new TabColorStylizer(ResourceUtils.getColor(R.color.user_task_tab_selected)));
        }
    }

}
