package com.pelvevik.coolwifi.splash;

import a.a.a.a.f_2;

import com.b.a.a.v;
import com.pelvevik.android.util.BackgroundExecutor;

import java.io.File;

/**
 * Carries the config timestamp through the download so SplashDownloader can store it after
 * extraction.
 */
final class SplashDownloadCallback extends v {

    final long timestamp;

    SplashDownloadCallback(File file, boolean append, boolean async,
            boolean renameIfExists, long timestamp) {
        super(file, append, async, renameIfExists);
        this.timestamp = timestamp;
    }

    @Override
    public void a(int i, f_2[] headers, Throwable throwable,
            File file) {
    }

    @Override
    public void a(int i, f_2[] headers, File file) {
        // Extraction runs on BackgroundExecutor rather than on the callback's thread.
        BackgroundExecutor.execute(new SplashDownloader(timestamp, file));
    }
}
