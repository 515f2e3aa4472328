// Stand-in for the Umeng update SDK's UmengUpdateAgent (not served by any registry): reports "no update" unless a run sets an update response.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class c_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static o response;
    private static File apk;
    private static File downloaded;
    private static k updateListener;
    private static b_2 downloadListener;

    private c_2() {
    }

    /**
     * Sets what the next checks answer: null means no update. apkFile, if given, is what a
     * download of that update yields; without it a download fails.
     */
    public static void setUpdateResponse(o updateResponse, File apkFile) {
        response = updateResponse;
        apk = apkFile;
        downloaded = null;
    }

    /** Back to the default settings; this stand-in has none besides the listeners. */
    public static void a() {
    }

    public static void a(k listener) {
        updateListener = listener;
    }

    public static void a(b_2 listener) {
        downloadListener = listener;
    }

    /** Whether the SDK shows its own dialog; this stand-in shows none. */
    public static void d(boolean autoPopup) {
    }

    /** Whether checks need Wi-Fi; this stand-in checks on any connection. */
    public static void b(boolean updateOnlyWifi) {
    }

    /** Check started by the user. */
    public static void b(Context context) {
        check();
    }

    /** Automatic check. */
    public static void c(Context context) {
        check();
    }

    /** Silent update: check, and download a found update. */
    public static void a(Context context) {
        check();
        if (response != null && response.a) {
            f(context, response);
        }
    }

    private static void check() {
        final k listener = updateListener;
        final o answer = response;
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (answer != null && answer.a) {
                    listener.a(0, answer);
                } else {
                    listener.a(1, null);
                }
            }
        });
    }

    /** Starts the download of the update; the download listener hears start and result. */
    public static void f(Context context, final o updateResponse) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                b_2 listener = downloadListener;
                boolean ok = updateResponse != null && updateResponse == response
                        && apk != null && apk.isFile();
                if (ok) {
                    downloaded = apk;
                }
                if (listener != null) {
                    listener.a();
                    if (ok) {
                        listener.a(100);
                        listener.a(1, apk.getAbsolutePath());
                    } else {
                        listener.a(0, null);
                    }
                }
            }
        });
    }

    /** The file a finished download of this update left, or null. */
    public static File c(Context context, o updateResponse) {
        if (updateResponse != null && updateResponse == response && downloaded != null
                && downloaded.isFile()) {
            return downloaded;
        }
        return null;
    }

    public static void a(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }
}
