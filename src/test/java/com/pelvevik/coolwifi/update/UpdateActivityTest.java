package com.pelvevik.coolwifi.update;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.coolwifi.AboutActivity;
import com.pelvevik.coolwifi.AppStart;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.SettingsActivity;
import com.pelvevik.coolwifi.config.OnlineConfig;
import com.umeng.update.c_2;
import com.umeng.update.o;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings > Check for updates finds version 2.0 and opens the update screen, with no progress shown;
 * Download runs DownloadEventService, the screen shows progress and follows its events; a failed
 * download offers Download again, and the retry runs the stopped service anew and then offers
 * Install, which opens the package installer on the downloaded file. (UpdateManager keeps the first
 * application context of the process; each test points it at the current one.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class UpdateActivityTest {

    @Test
    public void checkDownloadAndInstall() throws Exception {
        UpdateManager.getInstance().context = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File apk = new File(settings.getCacheDir(), "update.apk");
        o update = new o();
        update.a = true;
        update.b = "Faster unlocking";
        update.c = "2.0";
        update.i = "3";
        c_2.setUpdateResponse(update, apk);
        Screens.clickText(settings.getWindow().getDecorView(), "Check for updates");
        Screens.waitUntil("update page opened", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), page.getComponent().getClassName());

        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, page).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(Screens.findText(root, "Faster unlocking"));
        View progress = activity.findViewById(R.id.update_progress);
        assertNotEquals(View.VISIBLE, progress.getVisibility());
        Screens.clickText(root, "Download");
        assertEquals(View.VISIBLE, progress.getVisibility());
        Intent service = shadowOf(activity.getApplication()).peekNextStartedService();
        assertEquals(DownloadEventService.class.getName(), service.getComponent().getClassName());
        // No file to download yet: the download fails and the service stops itself.
        AppStart.startServices(activity.getApplication());
        TextView button = activity.findViewById(R.id.update_btn);
        Screens.waitUntil("download failed", () -> "Download".contentEquals(button.getText()));

        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        button.performClick();
        AppStart.startServices(activity.getApplication());
        Screens.waitUntil("downloaded", () -> "Install".contentEquals(button.getText()));
        assertEquals("the bar followed the download", 100, ((ProgressBar) progress).getProgress());

        button.performClick();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    /** Online config: force_update above this version, with an update known, sends every screen to the update page. */
    @Test
    public void forceUpdateFromOnlineConfigOpensUpdatePage() throws Exception {
        UpdateManager.getInstance().context = RuntimeEnvironment.getApplication();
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

    /** A server version older than this 1.0 (0.9) opens no update page. */
    @Test
    public void olderServerVersionOpensNoUpdatePage() throws Exception {
        UpdateManager.getInstance().context = RuntimeEnvironment.getApplication();
        o update = new o();
        update.a = true;
        update.c = "0.9";
        UpdateManager.getInstance().updateInfo = update;
        UpdateChecker.checkIfNeeded();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The update SDK stand-in and UpdateManager live on in the process: back to "no update". */
    @After
    public void noUpdate() throws Exception {
        com.umeng.a.f.setConfigParam(OnlineConfig.FORCE_UPDATE, "0");
        c_2.setUpdateResponse(null, null);
        UpdateManager.getInstance().updateInfo = null;
        Screens.waitUntil("no forced update", () -> !UpdateManager.getInstance().isForceUpdate());
    }
}
