/*
 * Drives MainActivity using AppStart's device setup and service loop. It first waits for
 * UpdateManager to report a new version. It then clicks the fourth tab and waits for
 * InvalidIdentityActivity, and finally pauses and resumes to get UpdateActivity. Each wait runs a
 * loop that also records every activity started.
 */
package com.pelvevik.coolwifi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.kuwifi.InvalidIdentityActivity;
import com.pelvevik.coolwifi.update.UpdateActivity;
import com.pelvevik.coolwifi.update.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseActivity's checks on resume: a login the server no longer knows (errno 2008 on the Me tab's
 * userinfo) opens InvalidIdentityActivity; an update that the online config's
 * force_update makes mandatory opens UpdateActivity on the next resume.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityResumeChecksTest {

    @Test
    public void invalidIdentityAndForcedUpdateOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.api();
        AppStart.device(app);
        // The account is saved before MainActivity is built, so it is already logged in when the
        // Me tab asks for user info.
        AccountManager.getInstance().saveAccount(new Account(Account.TYPE_PHONE, "404", "gone", 0));
        // The update response and the force_update config value are set before the activity
        // exists, so the first check already sees them.
        com.umeng.update.o update = new com.umeng.update.o();
        update.a = true;
        update.c = "9.9";
        com.umeng.update.c_2.setUpdateResponse(update, null);
        com.umeng.a.f.setConfigParam("force_update", "999999");

        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, MainActivity.newIntent(app)).setup();
        List<String> started = new ArrayList<>();
        // Runs up to 300 rounds of 100 ms looper time plus 50 ms real sleep, ending as soon as a
        // new version is known.
        for (int i = 0; i < 300 && !UpdateManager.getInstance().hasNewVersion(); i++) {
            run(started);
        }
        assertTrue(UpdateManager.getInstance().hasNewVersion());

        FragmentTabHost tabs = (FragmentTabHost) controller.get().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        for (int i = 0; i < 100 && !started.contains(InvalidIdentityActivity.class.getName()); i++) {
            run(started);
        }
        assertTrue(started.toString(), started.contains(InvalidIdentityActivity.class.getName()));

        started.clear();
        // Activities started during the earlier waits were cleared, so only a start caused by this
        // resume can make the assertion pass.
        controller.pause().resume();
        run(started);
        assertTrue(started.toString(), started.contains(UpdateActivity.class.getName()));
    }

    private static void run(List<String> started) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.startServices(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
        Intent next;
        // Drains every activity start queued since the last round, keeping only the class names.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
    }
}
