/*
 * Receives the downloaded splash zip and hands it, with the config timestamp it was requested for,
 * to a SplashDownloader on a background executor; failures are ignored.
 */
package com.pelvevik.coolwifi.splash;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pelvevik.android.util.BackgroundExecutor;

import java.io.File;

final class SplashDownloadCallback extends FileAsyncHttpResponseHandler {

    final long timestamp;

    SplashDownloadCallback(File file, boolean append, boolean async,
            boolean renameIfExists, long timestamp) {
        super(file, append, async, renameIfExists);
        this.timestamp = timestamp;
    }

    @Override
    public void onFailure(int i, Header[] headers, Throwable throwable,
            File file) {
    }

    /**
     * Unpacking runs off the callback thread because it writes files and preferences.
     */
    @Override
    public void onSuccess(int i, Header[] headers, File file) {
        BackgroundExecutor.execute(new SplashDownloader(timestamp, file));
    }
}
