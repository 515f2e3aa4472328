/*
 * Makes a package look like the foreground app through the ActivityManager shadow, then starts
 * MonitorService with ACTION_ADD_APP, the package and an activate time of 10. The service counts
 * the package's foreground time. When the count reaches the activate time it confirms the offer
 * with the server, adds the credit and stops tracking. The test waits for the credit, then checks
 * the server action, the service's map and the usage cache.
 */
package com.pelvevik.coolwifi.download.ext;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.account.UserCredits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The usage monitor counts an installed offer's foreground time; once it reaches the offer's
 * activate time, the offer is confirmed and its credit is added.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {

    @Test
    public void timeUsedConfirmsOfferAndAddsCredit() throws Exception {
        ApiServer api = StandIns.api();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.offer3";
        // The process list the monitor reads has only this package, running at foreground
        // importance.
        ActivityManager.RunningAppProcessInfo foreground = new ActivityManager.RunningAppProcessInfo(
                pkg, 1, new String[] {pkg});
        foreground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(foreground));

        // The credit is read before the service starts, so the wait below compares against the
        // starting value.
        int credit = UserCredits.getCredit();
        Intent add = new Intent(app, MonitorService.class).setAction(MonitorService.ACTION_ADD_APP)
                .putExtra(MonitorService.EXTRA_PACKAGE, pkg).putExtra(MonitorService.EXTRA_ACTIVATE_TIME, 10L);
        // Robolectric does not deliver start commands by itself; startCommand(0, 1) calls
        // onStartCommand with flags 0 and start id 1.
        MonitorService service = Robolectric.buildService(MonitorService.class, add).create().startCommand(0, 1).get();
        assertTrue(service.runningApps.containsKey(pkg));

        // The expected rise is 300, the credit this offer grants in this setup.
        UiSteps.await("offer confirmed with its credit", () -> UserCredits.getCredit() == credit + 300);
        assertTrue(api.actions.contains("creditwallconfirm"));
        assertFalse(service.runningApps.containsKey(pkg));
        // -1 is what the usage cache returns once no running time is kept for the package.
        assertEquals(-1, UsageTimeCache.getInstance().getRunningTime(pkg));
    }
}
