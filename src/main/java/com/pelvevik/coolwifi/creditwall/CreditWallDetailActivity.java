/*
 * Shows a credit wall item's detail page in a WebView and keeps the page informed of that item's
 * download and install state. The item comes from the launching intent. initLayout binds
 * DownloadExtService and registers on EventBus. The first status goes out once the service is
 * connected and refreshContent has run, whichever happens last. After that, download events and
 * operation results for the item's package push status codes to the page through sendStatusToJs.
 * The page calls back through the creditwall JavaScript interface, which switches to the UI thread
 * and runs removeErrorView to download, update or launch the app.
 */
package com.pelvevik.coolwifi.creditwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelvevik.coolwifi.NoProGuard;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.download.ext.DownloadEvent;
import com.pelvevik.coolwifi.download.ext.DownloadExtService;
import com.pelvevik.coolwifi.download.ext.DownloadInfo;
import com.pelvevik.coolwifi.download.ext.MonitorService;
import com.pelvevik.coolwifi.download.ext.OperationResult;
import com.pelvevik.coolwifi.download.ext.UsageTimeCache;
import com.pelvevik.coolwifi.net.js.JSHelper;
import com.pelvevik.coolwifi.net.js.UtilsJSInterface;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class CreditWallDetailActivity extends WebBrowserActivity {
    private static final String TAG = "CreditWallDetailActivity";
    private static final boolean DEBUG = false;

    public static final String EXTRA_ITEM = "extra_credit_wall_item";
    public static final String EXTRA_DATA = "credit_wall_data";

    /**
     * Set once in initLayout. When it stays null the activity finishes, so later code reaches it
     * only after parseIntentUrl has checked it.
     */
    CreditWallItem item;
    /**
     * Assigned and cleared by CreditWallServiceConnection, so every use must null-check it.
     */
    DownloadExtService downloadService;
    /**
     * Makes sure the initial status is sent exactly once. Whichever of refreshContent and
     * onServiceConnected runs second clears it and sends.
     */
    boolean pendingAutoStart = false;
    /**
     * Set by refreshContent so that a later service connection knows the page is ready for the
     * initial status.
     */
    boolean resumed = false;

    private ServiceConnection serviceConnection = new CreditWallServiceConnection(this);

    /**
     * Last computed percentage. It is kept across events so that statuses other than running,
     * successful or failed resend the previous value.
     */
    private int progress = 0;

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void setupWebView() {
        super.setupWebView();
        webView.addJavascriptInterface(new UtilsJSInterface(webView), JSHelper.withNamePrefix("utils"));
        // Both bridges are exposed under names built by JSHelper.withNamePrefix. sendStatusToJs
        // builds its script with the same creditwall interface name.
        webView.addJavascriptInterface(new CreditWallJsInterface(this), JSHelper.withNamePrefix(CreditWallJsInterface.INTERFACE_NAME));
    }

    @Override
    protected void initLayout() {
        final Intent intent = getIntent();
        if (intent != null) {
            // A parcelable item is preferred. The JSON string extra is only parsed when no
            // CreditWallItem parcel is present.
            final Parcelable itemFromIntent = intent.getParcelableExtra(EXTRA_ITEM);
            if (itemFromIntent instanceof CreditWallItem) {
                item = (CreditWallItem) itemFromIntent;
            } else {
                final String jsonStr = intent.getStringExtra(EXTRA_DATA);
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(jsonStr);
                        item = CreditWallItem.fromJson(jsonObject);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            // Finishing here skips super.initLayout, the service bind and the EventBus
            // registration. For that reason onDestroy guards its cleanup calls.
            if (item == null) {
                finish();
                return;
            }
            pendingAutoStart = true;
            super.initLayout();
            final Intent serviceIntent = new Intent(this, DownloadExtService.class);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            EventBus.getDefault().register(this);
        }
    }

    void sendInitialStatus(CreditWallItem item) {
        // A negative installed version code leads to status 2 if the service already holds a
        // finished download for the package, and otherwise to 0. An installed code lower than the
        // item's gives 4, and an equal or higher one gives 3.
        final int versionCode = KeyboardUtils.getInstalledVersionCode(item.pkgName);
        int status = 0;
        if (versionCode < 0) {
            // While the service is not yet bound, a negative version code keeps status 0.
            if (downloadService != null) {
                if (downloadService.getFinishedDownloads().containsKey(item.pkgName)) {
                    status = 2;
                } else {
                    status = 0;
                }
            }
        } else if (versionCode < item.versionCode) {
            status = 4;
        } else {
            status = 3;
        }
        sendStatusToJs(status);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // The initial status is sent only once KeyboardUtils reports ready and the service is
        // already bound. Otherwise onServiceConnected sends it later.
        if (KeyboardUtils.isReady()) {
            resumed = true;
            if (pendingAutoStart && downloadService != null) {
                pendingAutoStart = false;
                sendInitialStatus(item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cleanup call is wrapped separately so that a failure in one, for example on an
        // activity that finished early, does not skip the other.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            // ignore
        }
        try {
            unbindService(serviceConnection);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * EventBus delivers this on the main thread. Events for other packages, matched through
     * DownloadInfo.getDescription, are ignored.
     */
    public void onEventMainThread(DownloadEvent event) {
        DownloadInfo info = event.info;
        if (info != null && parseIntentUrl() && item.pkgName.equals(info.getDescription())) {
            switch (event.type) {
                case 0: {
                    // For type 0 only the successful and failed statuses change the page, to 2 and
                    // 0. Any other status sends nothing.
                    switch (info.getStatus()) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            sendStatusToJs(2);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            sendStatusToJs(0);
                            break;
                    }
                    break;
                }
                case 1: {
                    sendProgress(info);
                    break;
                }
                case 2: {
                    sendStatusToJs(0);
                    break;
                }
            }
        }
    }

    private void sendProgress(DownloadInfo info) {
        switch (info.getStatus()) {
            case DownloadManager.STATUS_RUNNING:
                // Percentage of bytes received. For example, 512 of 2048 bytes gives 0.25 × 100 =
                // 25. A non-positive total gives 0 and avoids a division by zero.
                progress = info.getTotalBytes() > 0
                        ? (int) (((double)info.getCurrentBytes() / info.getTotalBytes()) * 100.0) : 0;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                progress = 100;
                break;
            case DownloadManager.STATUS_FAILED:
                progress = 0;
                break;
        }
        sendStatusToJs(1, progress);
    }

    public void onEventMainThread(OperationResult result) {
        String pkgName = result.message;
        // The package name arrives in OperationResult.message.
        if (parseIntentUrl() && item.pkgName.equals(pkgName)) {
            switch (result.code) {
                case 0: {
                    final int versionCode = KeyboardUtils.getInstalledVersionCode(pkgName);
                    int status = 0;
                    // Status is recomputed from the installed version: 4 when still below the
                    // item's version code, otherwise 3.
                    if (versionCode < item.versionCode) {
                        status = 4;
                    } else {
                        status = 3;
                    }
                    sendStatusToJs(status);

                    // MonitorService is told to track the app, with its activation time, only when
                    // the installed version code matches the item's exactly.
                    if (versionCode == item.versionCode) {
                        if (pkgName.equals(item.pkgName)) {
                            // install success
                            final Intent intent = new Intent(this, MonitorService.class);
                            intent.setAction("action_add_app");
                            intent.putExtra("extra_package", item.pkgName);
                            intent.putExtra("extra_activate_time", item.activateTime);
                            startService(intent);
                        }
                    }
                    break;
                }
                case 1:
                    sendStatusToJs(0);
                    break;
            }
        }
    }

    private boolean parseIntentUrl() {
        return item != null
                &&!TextUtils.isEmpty(item.pkgName);
    }

    /**
     * Runs on the UI thread when the page calls creditwall download. It starts a download while
     * the installed version code is below the item's, and otherwise launches the app.
     */
    final void removeErrorView() {
        if (parseIntentUrl()) {
            final String pkgName = item.pkgName;
            final int versionCode = KeyboardUtils.getInstalledVersionCode(pkgName);
            if (versionCode < item.versionCode) {
                // need to install/update
                if (downloadService != null) {
                    // The status returned by startDownload is forwarded as is. The extra 0 becomes
                    // a progress field only when that status is 1.
                    final int status = downloadService.startDownload(item);
                    sendStatusToJs(status, 0);
                }
            } else {
                // open application directly
                final PackageManager pm = getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    // NEW_TASK starts the target app in its own task rather than on top of this
                    // activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The activation tip is shown only when the launch succeeded, the item has a
                    // positive activation time and UsageTimeCache reports a non-negative running
                    // time.
                    if (KeyboardUtils.startActivitySafely(this, intent) && item.activateTime > 0) {
                        MonitorService.startIfEnabled(this);
                        long runningTime = UsageTimeCache.getInstance().getRunningTime(item.pkgName);
                        if (runningTime >= 0) {
                            final int res = R.string.activate_tip;
                            String tips = ResourceUtils.getString(res, new Object[]{item.activateTime});
                            ResourceUtils.showToast(this, tips);
                        }
                    }
                }
            }
        }
    }

    /**
     * status[0] is the status code, and status[1], when given, is a progress percentage used only
     * for status 1. For example, (1, 25) runs the page function downloadStatus with
     * {"status":1,"progress":25}. Nothing is sent without a WebView or a code.
     */
    private void sendStatusToJs(int... status) {
        if (webView == null || status == null || status.length < 1) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status[0]);
            if (status[0] == 1 && status.length > 1) {
                jsonObject.put("progress", status[1]);
            }
            final String script = JSHelper.qualifiedName(
                    CreditWallJsInterface.INTERFACE_NAME, "downloadStatus")
                    + "(" + jsonObject.toString() + ");";

            JSHelper.runScript(webView, script);
        } catch (JSONException e) {
            // ignore
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Bridge object called from page JavaScript. It holds the activity through a WeakReference so
     * that the WebView does not keep a destroyed activity alive.
     */
    static class CreditWallJsInterface implements NoProGuard {
        static final String INTERFACE_NAME = "creditwall";

        private WeakReference<Activity> mActivity;

        CreditWallJsInterface(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        private boolean isCreditWallDetailActivity() {
            return mActivity != null
                    && mActivity.get() instanceof CreditWallDetailActivity;
        }

        @JavascriptInterface
        public boolean download(String args) {
            if (isCreditWallDetailActivity()) {
                final CreditWallDetailActivity cwda = (CreditWallDetailActivity) mActivity.get();
                cwda.runOnUiThread(new LaunchAppRunnable(this, cwda));
                return true;
            }
            return false;
        }
    }
}
