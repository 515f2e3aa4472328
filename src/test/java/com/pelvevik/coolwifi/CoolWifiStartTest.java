/*
 * Relies on Robolectric having created CoolWifi from the manifest before the test body runs, then
 * checks three results of its start. A job added with CoolWifi.addJob runs, a USER_MESSAGE push is
 * taken by a handler once PushManager is enabled, and coolwifi.db exists with version 9.
 */
package com.pelvevik.coolwifi;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.push.PushManager;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CoolWifi.onCreate, run by Robolectric from the manifest, registers the push handlers, starts the
 * job manager, and the app database opens at version 9.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolWifiStartTest {

    @Test
    public void startRegistersHandlersRunsJobsAndOpensDatabase() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // The job only counts the latch down, so the await below returns true only if onRun was
        // called within 10 s.
        CoolWifi.addJob(new Job(new Params(1)) {
            @Override
            public void onAdded() {
            }

            @Override
            public void onRun() {
                ran.countDown();
            }

            @Override
            protected void onCancel() {
            }
        });
        assertTrue("job manager runs a job", ran.await(10, TimeUnit.SECONDS));

        PushManager.getInstance().enable();
        String message = "{\"action\":\"USER_MESSAGE\",\"data\":{\"id\":7,\"title\":\"Hello\","
                + "\"content\":\"A message\",\"type\":0,\"timestamp\":1700000000}}";
        assertTrue("a handler takes the message", PushAgent.deliver(message));
        File db = RuntimeEnvironment.getApplication().getDatabasePath("coolwifi.db");
        // The database file may appear later, so the looper is idled up to 50 times with 100 ms
        // sleeps; if the file never appears, openDatabase below throws.
        for (int i = 0; i < 50 && !db.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The database is opened read-only from the file, so the version checked is the one stored
        // on disk.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(9, database.getVersion());
        } finally {
            database.close();
        }
    }
}
