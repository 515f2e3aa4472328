/*
 * Logs in the default test account and opens UserTaskActivity. The first pager page must load the
 * cash-task URL, and the second, once selected, must load the fuel-task URL. The loaded helper
 * collects the last URL of every WebView under the window. After both pages have loaded, every
 * such URL must carry login=3_.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My tasks: the task tabs open the cash-task page, then the fuel-task page, for the account. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskActivityTest {

    @Test
    public void taskTabsOpenTheirPages() throws Exception {
        StandIns.api();
        Flows.login(new Intent(), "13800000000", "123456");
        UserTaskActivity screen = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        final View root = screen.getWindow().getDecorView();
        final String creditTasks = screen.getString(R.string.user_task_credit_task_url);
        final String oilTasks = screen.getString(R.string.user_task_engine_oil_task_url);
        // The first page's WebView loads after setup, so the test polls until some collected URL
        // contains the cash-task address.
        Flows.await("cash tasks", () -> loaded(root).stream().anyMatch(u -> u.contains(creditTasks)));
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // After item 1 is selected, anyMatch still finds the fuel-task URL even if the first
        // page's WebView remains in the tree.
        Flows.await("fuel tasks", () -> loaded(root).stream().anyMatch(u -> u.contains(oilTasks)));
        assertTrue(loaded(root).stream().allMatch(u -> u.contains("login=3_")));
    }

    /**
     * Walks the view tree depth-first. A WebView with no URL loaded adds nothing and its children
     * are not searched, and a view that is neither a WebView nor a ViewGroup adds nothing.
     */
    private static List<String> loaded(View view) {
        List<String> urls = new ArrayList<>();
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            urls.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                urls.addAll(loaded(((ViewGroup) view).getChildAt(i)));
            }
        }
        return urls;
    }
}
