package com.pelvevik.coolwifi.config;

import android.content.Intent;

import com.pelvevik.coolwifi.AboutActivity;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.update.UpdateActivity;
import com.pelvevik.coolwifi.update.UpdateManager;
import com.umeng.update.c_2;
import com.umeng.update.o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online config: once force_update names a version above this one and an update is known, every
 * screen sends the user to the update page; before that it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    @Test
    public void forceUpdateFromOnlineConfigOpensUpdatePage() throws Exception {
        OnlineConfig.init();
        o update = new o();
        update.a = true;
        update.c = "9.0";
        c_2.setUpdateResponse(update, null);
        UpdateManager.getInstance().checkUpdate();
        Screens.waitUntil("update known", () -> UpdateManager.getInstance().hasNewVersion());

        Robolectric.buildActivity(AboutActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        com.umeng.a.f.setConfigParam(OnlineConfig.FORCE_UPDATE, "1000000");
        Screens.waitUntil("config applied", () -> UpdateManager.getInstance().isForceUpdate());
        Robolectric.buildActivity(AboutActivity.class).setup();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), opened.getComponent().getClassName());
    }
}
