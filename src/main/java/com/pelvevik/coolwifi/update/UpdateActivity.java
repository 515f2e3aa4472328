/*
 * Screen that shows the current and latest version, the update's size and notes, and drives
 * download and install. onResume registers with the default EventBus and rebuilds the views from
 * UpdateManager, and onPause unregisters, so that rebuild covers events missed while paused. While
 * registered, DownloadEvents update the percentage and progress bar and, on finish, restore the
 * button and size views. The button's UpdateButtonListener either installs the downloaded file or
 * starts DownloadEventService and switches the screen to its downloading look.
 */
package com.pelvevik.coolwifi.update;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.update.o;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.AppUtils;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.IdentityManager;

public class UpdateActivity extends BaseActivity {

    private TextView titleView;
    private TextView versionView;
    private TextView sizeView;
    private TextView contentView;
    private TextView updateButton;
    private ProgressBar progressBar;
    private String currentVersionInfo;
    private static final boolean DEBUG = false;
    private static final String TAG = "UpdateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        titleView = (TextView) findViewById(R.id.update_title);
        versionView = (TextView) findViewById(R.id.update_version);
        sizeView = (TextView) findViewById(R.id.update_size);
        contentView = (TextView) findViewById(R.id.update_content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        updateButton = (TextView) findViewById(R.id.update_btn);
        updateButton.setOnClickListener(new UpdateButtonListener(this));
        // Built once here and used as the prefix of every version line set by refreshVersionText.
        currentVersionInfo = getString(R.string.update_version_info_current,
                IdentityManager.getInstance().getVersionName());

    }

    /**
     * EventBus calls this on the main thread for each posted DownloadEvent; STATE_START is
     * ignored, so the downloading look comes only from showInvalidIdentityIfNeeded.
     */
    public void onEventMainThread(DownloadEvent event) {
        if (event == null) return;
        switch (event.state) {
            case DownloadEvent.STATE_PROGRESS:
                versionView.setText(String.valueOf(event.progress) + '%');
                progressBar.setProgress(event.progress);
                break;
            case DownloadEvent.STATE_FINISHED:
                // installable was set by DownloadEventService.postFinish; after a failed download
                // the button reads download again, and a tap starts a new download because
                // isDownloaded stays false.
                if (event.installable) {
                    updateButton.setText(R.string.credit_wall_install);
                } else {
                    updateButton.setText(R.string.update_download);
                }
                updateButton.setEnabled(true);
                titleView.setText(R.string.UMUpdateTitle);
                refreshVersionText();
                progressBar.setVisibility(View.INVISIBLE);
                sizeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Switches to the downloading look only when the progress bar is hidden, so a second call
     * during a running download does not reset the shown progress to 0%.
     */
    final void showInvalidIdentityIfNeeded() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            updateButton.setEnabled(false);
            updateButton.setText(R.string.update_downloading);
            titleView.setText(R.string.update_downloading);
            versionView.setText("0%");
            sizeView.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the update or no-update text first, then overlays the downloading look if UpdateManager
     * still reports a download, so returning to the screen mid-download shows progress.
     */
    private void refreshState() {
        UpdateManager updateManager = UpdateManager.getInstance();
        if (updateManager.hasNewVersion()) {
            showUpdateInfo();
        } else {
            showNoUpdate();
        }
        if (updateManager.isDownloading()) {
            showInvalidIdentityIfNeeded();
        }
    }

    private void showNoUpdate() {
        refreshVersionText();
        titleView.setText(R.string.update_no_update);
        sizeView.setText("");
        contentView.setText(R.string.update_no_update);
        updateButton.setText(R.string.update_check);
    }

    /**
     * Its only caller is refreshState, after hasNewVersion returned true, which guarantees
     * getUpdateInfo is non-null here.
     */
    private void showUpdateInfo() {
        refreshVersionText();
        titleView.setText(R.string.UMUpdateTitle);
        o updateInfo = getUpdateInfo();
        long size = 0;
        String sizeInfo;
        // An empty or unparsable size leaves size at 0, so only a parsed negative number gives the
        // unknown-size text.
        if (!TextUtils.isEmpty(updateInfo.i)) {
            try {
                size = Long.parseLong(updateInfo.i);
            } catch (NumberFormatException ignored) {}
        }
        if (size < 0) {
            sizeInfo = getString(R.string.update_size_unknown);
        } else {
            sizeInfo = getString(R.string.update_size_info, FileUtils.formatSize(size));
            long deltaSize = 0;
            if (!TextUtils.isEmpty(updateInfo.h)) {
                try {
                    deltaSize = Long.parseLong(updateInfo.h);
                } catch (NumberFormatException ignored) {}
            }
            // A delta size is appended only when it parses to a positive number; 0, negative or
            // unparsable values add nothing.
            if (deltaSize > 0) {
                sizeInfo += getString(R.string.update_delta_size_info,
                        FileUtils.formatSize(deltaSize));
            }
        }
        sizeView.setText(sizeInfo);
        contentView.setText(updateInfo.b);
        // isDownloaded looks up the downloaded file on each call, so the button reads install
        // whenever that file exists.
        if (UpdateManager.getInstance().isDownloaded()) {
            updateButton.setText(R.string.credit_wall_install);
        } else {
            updateButton.setText(R.string.update_download);
        }
    }

    private void refreshVersionText() {
        String version;
        o updateInfo = getUpdateInfo();
        // The latest version (updateInfo.c) is appended only when updateInfo.a is true, the same
        // flag hasNewVersion checks.
        if (updateInfo != null && updateInfo.a) {
            version = currentVersionInfo + getString(R.string.update_version_info_latest,
                    updateInfo.c);
        } else {
            version = currentVersionInfo;
        }
        versionView.setText(version);
    }

    private o getUpdateInfo(){
        UpdateManager updateManager = UpdateManager.getInstance();
        return updateManager.getUpdateInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
        eventBus.register(this);
        refreshState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
        eventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When isForceUpdate holds, destroying this screen also calls AppUtils.exit with this
        // activity.
        if (UpdateManager.getInstance().isForceUpdate()) {
            AppUtils.exit(this, true);
        }
    }

}
