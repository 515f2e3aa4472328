/*
 * Checks that OperatorManager keeps a config that arrives while it is calling its callbacks. A
 * callback registered under "campus" records each config it gets and then blocks on a latch, which
 * holds the first round open. Meanwhile a second thread applies a new preset through
 * OperatorWifiConfig.onApplied. Once that thread blocks, the latch is released, and the test
 * expects exactly two deliveries, the second being the new config.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * New operator presets that arrive while the callbacks are being told the old config still reach
 * them once that round is done.
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorManagerTest {

    @Test
    public void presetAppliedWhileNotifyingIsDelivered() throws Exception {
        OperatorManager manager = OperatorManager.getInstance();
        // Waits out the round started at app start-up, so the first recorded config comes from
        // this start().
        Screens.waitUntil("start-up notify done", () -> !manager.notifying);
        List<String> configs = new CopyOnWriteArrayList<>();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        manager.callbacks.put("campus", (minVersion, config) -> {
            configs.add(config);
            running.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        try {
            manager.start();
            assertTrue(running.await(5, TimeUnit.SECONDS));

            JSONObject item = new JSONObject().put("min_version", 0)
                    .put("config", KeyboardUtils.encrypt("{\"portal\":\"10.0.0.1\"}"));
            PresetDataTask.putString(OperatorWifiConfig.CONFIG_KEY,
                    new JSONObject().put("campus", item).toString());
            Thread reload = new Thread(new OperatorWifiConfig()::onApplied);
            reload.start();
            // Spins until the reload thread is BLOCKED on a monitor or has ended. Only then is the
            // first callback released, so the new preset arrives during the running round.
            while (reload.isAlive() && reload.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            release.countDown();
            reload.join(5000);
            Screens.waitUntil("new config delivered", () -> configs.size() >= 2);
            assertEquals(2, configs.size());
            assertEquals("{\"portal\":\"10.0.0.1\"}", configs.get(1));
        } finally {
            // Counting down again covers an earlier assertion failure, so the callback thread is
            // not left waiting. Removing the callback keeps it out of later tests.
            release.countDown();
            manager.callbacks.remove("campus");
        }
    }
}
