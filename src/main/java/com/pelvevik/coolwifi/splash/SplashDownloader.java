/*
 * Downloads a splash package zip, unpacks it into the extract directory and stores its config.cfg
 * text as the active configuration. download fetches the zip with a SplashDownloadCallback, whose
 * success hands the file back here as a Runnable; run clears the old images, unzips, then saves
 * the config and, only if config.cfg was present, records the timestamp under
 * KEY_CONFIG_TIMESTAMP.
 */
package com.pelvevik.coolwifi.splash;

import android.util.Log;

import com.pelvevik.coolwifi.net.HttpHelper;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SplashDownloader implements Runnable {

    private static final boolean DEBUG = false;

    private static final String TAG = "SplashDownLoader";

    private final long timestamp;
    private final File zipFile;

    SplashDownloader(long timestamp, File zipFile) {
        this.timestamp = timestamp;
        this.zipFile = zipFile;
    }

    @Override
    public void run() {
        if (zipFile != null) {
            try {
                File extract = new File(SplashManager.SPLASH_EXTRACT_DIR);
                // The directory is emptied first so images from an earlier package cannot mix with
                // the new set.
                FileUtils.cleanDir(extract);
                unzip(zipFile, extract);
                // A package without config.cfg leaves the stored timestamp unchanged, so that
                // timestamp is not recorded as applied.
                if (loadConfig(SplashManager.CONFIG_FILE_PATH)) {
                    Prefs.putLong(SplashManager.KEY_CONFIG_TIMESTAMP, timestamp);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.w(TAG, "splash package could not be applied", e);
                }
                // A failed package leaves no partial image set behind.
                try {
                    FileUtils.cleanDir(new File(SplashManager.SPLASH_EXTRACT_DIR));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Runs the request through HttpHelper.getSyncWithDefaults with no parameters, writing the body
     * to SPLASH_ZIP_FILE.
     */
    public static void download(String url, long timestamp) {
        HttpHelper.getSyncWithDefaults(
                url,
                null,
                new SplashDownloadCallback(new File(SplashManager.SPLASH_ZIP_FILE),
                        false,
                        false,
                        true,
                        timestamp));
    }

    /**
     * Returns false when the file is missing; read errors propagate as IOException to run, which
     * then cleans the directory.
     */
    private static boolean loadConfig(String path) throws IOException {
        boolean result = true;
        FileInputStream is = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                is = new FileInputStream(file);
                SplashManager.saveConfig(KeyboardUtils.readString(is));
            } else {
                result = false;
            }
        } finally {
            KeyboardUtils.closeQuietly(is);
        }
        return result;
    }

    private static void unzip(File zipFile, File extractDir) throws IOException {
        ZipFile zip = null;
        InputStream is = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    // Entry names may contain path segments, so the target is resolved against
                    // extractDir before the containment check below.
                    File file = new File(extractDir, entry.getName());
                    // 忽略指向解压目录之外的条目
                    if (!file.getCanonicalPath().startsWith(
                            extractDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    is = zip.getInputStream(entry);
                    FileUtils.writeToFile(file, is);
                    // Each entry's stream is closed once written; the finally block covers one
                    // left open by an exception.
                    KeyboardUtils.closeQuietly(is);
                }
            }
        } finally {
            KeyboardUtils.closeQuietly(is);
            KeyboardUtils.closeZipFile(zip);
        }
    }
}
