package com.pelvevik.coolwifi.update;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.Screens;
import com.pelvevik.coolwifi.SettingsActivity;
import com.umeng.update.c_2;
import com.umeng.update.o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings > Check for updates finds version 2.0 and opens the update screen; Download runs
 * DownloadEventService, the screen follows its events and then offers Install, which opens the
 * package installer on the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void checkDownloadAndInstall() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File apk = new File(settings.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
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
        Screens.clickText(root, "Download");
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadEventService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadEventService.class, service).create();
        TextView button = activity.findViewById(R.id.update_btn);
        Screens.waitUntil("downloaded", () -> "Install".contentEquals(button.getText()));

        button.performClick();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }
}
