/*
 * Singleton entry point that queues sync work through CoolWifi.addJob, as upload only, download
 * only, or both. Each queued SyncJob builds a new SyncDownloadTask or SyncUploadTask, registers an
 * ApInfoSyncListener and a PortalAccountSync on it and runs it with executePost. SyncListener is
 * the contract those listeners implement for both directions.
 */
package com.pelvevik.coolwifi.sync;

import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.task.BackoffDelays;
import com.pelvevik.coolwifi.task.BaseTask;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountSync;
import com.pelvevik.coolwifi.wifiinfo.ApInfoSyncListener;

import org.json.JSONArray;
import org.json.JSONObject;

public enum SyncManager {
    INSTANCE;

    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_OPERATOR = "operator";

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void uploadData() {
        CoolWifi.addJob(new SyncJob(true, false));
    }

    public void downloadData() {
        CoolWifi.addJob(new SyncJob(false, true));
    }

    public void syncAll() {
        CoolWifi.addJob(new SyncJob());
    }

    /**
     * Background job that carries two direction flags; the no-arg constructor turns both on.
     */
    private static class SyncJob extends BaseTask {
        private static final long serialVersionUID = 3395111444355586840L;

        private final boolean uploadEnabled;
        private final boolean downloadEnabled;

        public SyncJob() {
            this(true, true);
        }

        public SyncJob(boolean upload, boolean download) {
            // persist and requireNetwork make the job queue keep this job until a network
            // connection exists.
            super(new Params(BackoffDelays.DELAY_NONE)
                    .persist().requireNetwork());
            uploadEnabled = upload;
            downloadEnabled = download;
        }

        @Override
        public void onRun() throws Throwable {
            // Download runs before upload, so the upload request is built after the downloaded
            // items have reached the listeners.
            if (downloadEnabled) {
                downloadItems();
            }
            if (uploadEnabled) {
                uploadItems();
            }
        }

        private void uploadItems() {
            SyncUploadTask task = new SyncUploadTask();
            task.addListener(new ApInfoSyncListener());
            task.addListener(new PortalAccountSync());
            task.executePost();
        }

        private void downloadItems() {
            SyncDownloadTask task = new SyncDownloadTask();
            task.addListener(new ApInfoSyncListener());
            task.addListener(new PortalAccountSync());
            task.executePost();
        }
    }

    /**
     * Callbacks for both directions: collectUploadItems appends to one shared array before an
     * upload, onDownloadItem receives each downloaded item with its data_type, and the two
     * finished calls follow a successful round.
     */
    public interface SyncListener {
        void collectUploadItems(JSONArray items);

        void onUploadFinished();

        void onDownloadItem(String dataType, JSONObject data);

        void onDownloadFinished();
    }
}
