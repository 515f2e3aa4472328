package com.pelvevik.coolwifi;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvevik.coolwifi.account.kuwifi.AccountRegisterActivity;
import com.pelvevik.coolwifi.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh launcher start shows the guide (two pages and the agreement page). Without the agreement
 * neither button goes on; with it, "register" opens AccountRegisterActivity and the app's four
 * tabs come up, titled from R.array.tab_item, and the guide is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGuideTest {

    @Test
    public void guideLeadsToTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer api = StandIns.api();
        AppStart.device(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        run(5);

        View guide = activity.findViewById(R.id.introduction);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The workspace holds one child per guide page: two pages plus the agreement page make
        // three.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.workspace)).getChildCount());
        // The guide's first drawn frame builds the tabs behind it, and the home tab's first scan comes.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        run(15);

        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(false);
        activity.findViewById(R.id.button2).performClick();
        run(3);
        assertEquals(app.getString(R.string.intro_agreement_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, guide.getVisibility());

        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        // With the agreement ticked, button1 starts AccountRegisterActivity, hides the guide and
        // writes the preference that decides whether the guide shows at launch.
        activity.findViewById(R.id.button1).performClick();
        run(10);
        assertEquals(AccountRegisterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(View.VISIBLE, guide.getVisibility());
        // The default of true means the guide would show if the key were absent, so reading false
        // proves the flag was written.
        assertFalse(Prefs.getBoolean("show_launch_guide_16910848", true));

        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        String[] titles = app.getResources().getStringArray(R.array.tab_item);
        // The tab count and each tab's title must match R.array.tab_item in order, and the home
        // tab stays selected.
        assertEquals(4, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_table_item);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals("MainFragment", tabs.getCurrentTabTag());

        List<String> startup = List.of("activate", "preset", "splash", "newevent");
        for (int i = 0; i < 600 && !api.actions.containsAll(startup); i++) {
            run(1);
        }
        assertTrue(api.actions.toString(), api.actions.containsAll(startup));
    }

    /**
     * Each step calls AppStart.startServices, advances the main looper by 100 ms and sleeps 50 ms
     * so background threads can post back.
     */
    private static void run(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            AppStart.startServices(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
