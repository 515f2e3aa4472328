/*
 * Opens CreditWallDetailActivity for one offer described as JSON in EXTRA_DATA and binds it to a
 * DownloadExtService created in the test. The page's JavaScript bridge starts the download, and
 * the test then plays the system's part step by step: it signals the download row, marks the
 * request successful, broadcasts completion, installs the package and broadcasts PACKAGE_ADDED.
 * After each step it waits on the service's state or the server's recorded actions, and checks the
 * last script the page ran. The started-service queue then has to hold a MonitorService start
 * carrying the package and activate time.
 */
package com.pelvevik.coolwifi.creditwall;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.UiSteps;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.download.ext.DownloadExtService;
import com.pelvevik.coolwifi.download.ext.DownloadHelper;
import com.pelvevik.coolwifi.download.ext.MonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An offer's page: its creditwall.download bridge queues the APK in DownloadManager, the finished
 * download opens the installer, and the install is confirmed to the server and handed to the
 * usage monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditWallDetailActivityTest {

    @Test
    public void downloadInstallConfirmAndMonitor() throws Exception {
        ApiServer api = StandIns.api();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.offer2";
        // host() is joined straight to the path, so it must already end with its separator for
        // these URLs to be well formed.
        String json = "{\"id\":\"o2\",\"pkg_name\":\"" + pkg + "\",\"version_code\":1,\"download_url\":\"http://"
                + api.host() + "apk/offer2.apk\",\"detail_url\":\"http://" + api.host()
                + "creditwall/detail/o2\",\"name\":\"Offer 2\",\"credit\":200,\"point\":10,\"activate_time\":60}";
        // createIntent builds a browser Intent, and setClass retargets it to the detail page with
        // the offer JSON attached.
        Intent intent = WebBrowserActivity.createIntent(app, "Offer 2", "http://" + api.host() + "creditwall/detail/o2", true)
                .setClass(app, CreditWallDetailActivity.class).putExtra(CreditWallDetailActivity.EXTRA_DATA, json);
        // The host creates the bound service and hands its binder to the screen.
        DownloadExtService service = Robolectric.buildService(DownloadExtService.class).create().get();
        // Registering the binder means the page's bindService receives this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadExtService.class), service.onBind(null));
        final CreditWallDetailActivity page = Robolectric.buildActivity(CreditWallDetailActivity.class, intent).setup().get();
        // The binding is delivered later, so the test waits until the page has stored the service.
        UiSteps.await("download service bound", () -> page.downloadService != null);

        WebView webView = (WebView) page.findViewById(R.id.webview);
        Object bridge = shadowOf(webView).getJavascriptInterface("Kuwifi_android_creditwall");
        // The call passes only the id, yet the request's description is later checked against the
        // package named in EXTRA_DATA.
        assertTrue(((CreditWallDetailActivity.CreditWallJsInterface) bridge).download("{\"id\":\"o2\"}"));
        // This is the only download queued in this test, so it is the first active task.
        final long id = DownloadHelper.getInstance().getActiveTasks().get(0).getDownloadId();
        // The download provider tells observers of the row once the download runs.
        app.getContentResolver().notifyChange(DownloadHelper.buildUri(id), null);
        UiSteps.await("download queued", () -> page.downloadService.isPending(pkg));
        // The last script sent to the page must be the downloadStatus call with exactly these
        // values.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("downloadStatus({\"status\":1,\"progress\":0})"));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(pkg, shadowOf(request).getDescription().toString());
        // Nothing writes the APK, so an empty file and its folders are created at the request's
        // destination before the download is marked successful.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the same id as the request, which is what links the completion to
        // this offer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        UiSteps.await("download finished", () -> page.downloadService.isFinished(pkg));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.versionCode = 1;
        // The package manager must report version 1 of the package before PACKAGE_ADDED is
        // broadcast, matching version_code in the offer JSON.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // api.actions records the actions the server received, so the wait ends once the
        // confirmation call arrives.
        UiSteps.await("install confirmed to the server", () -> api.actions.contains("creditwallconfirm"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("downloadStatus({\"status\":3})"));
        Intent monitor = shadowOf(app).getNextStartedService();
        // Other services may have been started first; the loop discards them until the
        // MonitorService start is found.
        while (!MonitorService.class.getName().equals(monitor.getComponent().getClassName())) {
            monitor = shadowOf(app).getNextStartedService();
        }
        assertEquals(pkg, monitor.getStringExtra(MonitorService.EXTRA_PACKAGE));
        // 60 comes from activate_time in the offer JSON and is read back as a long.
        assertEquals(60L, monitor.getLongExtra(MonitorService.EXTRA_ACTIVATE_TIME, 0));
    }
}
