/*
 * Static helpers on the application context: connectivity and location checks, soft keyboard
 * control, starting activities without crashing, package lookups, main-thread dispatch, quiet
 * closing, string reading and splitting, URL parameters, URL encoding, and AES text encryption.
 * Many methods are one-line aliases that delegate to a single implementation, so a change to that
 * implementation changes every alias. Failures are turned into false, null or the input text
 * rather than thrown.
 */
package com.pelvevik.coolwifi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvevik.android.codec.Hashes;
import com.pelvevik.android.common.crypto.AES;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * 常用工具：网络状态、软键盘、启动 Activity、关闭资源、编码与加密、剪贴板、线程。
 */
public final class KeyboardUtils {

    /** Key material of {@link #encrypt(String)}; the server side decrypts with the same value. */
    private static final String SECRET = "com.pelvevik.coolwifi";

    /**
     * Bound to the main looper, so posts run on the main thread whatever thread calls.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private KeyboardUtils() {
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        // The application context avoids holding an activity. A missing service or no active
        // network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(CoolWifi.getAppContext());
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /**
     * Like {@link #isNetworkAvailable(Context)}, and tells the user when there is no network.
     */
    public static boolean checkNetwork(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            // The toast is the only visible difference from isNetworkAvailable.
            ResourceUtils.showToast(context, R.string.toast_network_not_connected);
        }
        return available;
    }

    /** A loaded page counts as ready only while the device is online. */
    public static boolean isReady() {
        return isNetworkConnected();
    }

    public static boolean isLocationAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the network or the GPS provider being on is enough.
        return lm != null && (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /** Whether the user allows this app's notifications in the system settings. */
    public static boolean canNotify() {
        // Reflects the app-level notification switch in system settings.
        return NotificationManagerCompat.from(CoolWifi.getAppContext()).areNotificationsEnabled();
    }

    /** The recommended access point is the best one by signal quality. */
    public static boolean preferTopCandidate() {
        // A constant; callers branching on it always take the top-candidate path.
        return true;
    }

    // ---- soft input ----

    public static void hideSoftInput(Context context, View view) {
        // Null context or view is ignored rather than thrown.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The keyboard attaches to the focused view, so focus is requested before asking for it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    // ---- activities and intents ----

    /** Adds FLAG_ACTIVITY_NEW_TASK when the intent is started from outside an Activity. */
    public static Intent prepareIntent(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without NEW_TASK throws, so
            // services and the application context need this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // A missing target or a denied permission gives false instead of a crash.
        try {
            context.startActivity(prepareIntent(context, intent));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** finish: also closes the calling activity once the new one is started. */
    public static boolean startActivitySafely(Activity activity, Intent intent, boolean finish) {
        boolean started = startActivitySafely(activity, intent);
        if (started && finish) {
            // The caller finishes only after a successful start, so a failed start leaves the user
            // on the current screen.
            activity.finish();
        }
        return started;
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static boolean startActivity(Activity activity, Intent intent, boolean finish) {
        return startActivitySafely(activity, intent, finish);
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static boolean startActivityIfPossible(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static boolean openIntent(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static boolean handleCommand(Context context, Intent command) {
        return startActivitySafely(context, command);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent,
                                                 int requestCode) {
        // Only ActivityNotFoundException becomes false; other exceptions reach the caller.
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean startActivityForResultSafely(Fragment fragment, Intent intent,
                                                       int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // Checks without starting anything; null gives false.
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean canResolve(Context context, Intent intent) {
        return canResolveIntent(context, intent);
    }

    /** Starts the screen when it can be started; true once it is on its way. */
    public static boolean canStartActivity(Context context, Intent intent) {
        // Unlike canResolve, this actually launches the activity.
        return startActivitySafely(context, intent);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return canResolveIntent(context, intent);
    }

    /** An activity that can still show something: not null and not finishing. */
    public static boolean checkActivity(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static Intent createMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /** The "rate us" entry: the app's page in the market. */
    public static Intent createSettingsIntent(String packageName) {
        return createMarketIntent(packageName);
    }

    public static boolean openMarketIntent(Context context, Intent intent) {
        if (startActivitySafely(context, intent)) {
            return true;
        }
        ResourceUtils.showToast(context, R.string.activity_not_found);
        return false;
    }

    public static Intent buildAppDetailsIntent(String packageName) {
        // Opens the system settings page of the given package.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
    }

    // ---- packages ----

    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getInstalledVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // -1 also results for an empty or null name.
        return info != null ? info.versionCode : -1;
    }

    public static String getPackageVersionName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info != null ? info.versionName : null;
    }

    public static boolean isPackageInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    private static PackageInfo getPackageInfo(String packageName) {
        // Empty or null names skip the package manager and count as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return CoolWifi.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getForegroundPackage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Returns the first package of the first process at foreground importance, or null
                // when none qualifies.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
        }
        return null;
    }

    // ---- threads ----

    public static Thread newThread(Runnable runnable, String name) {
        return new Thread(runnable, name);
    }

    /** Runs on the activity's UI thread; nothing runs once the activity is gone. */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        // Nothing runs when the activity is null or finishing.
        if (checkActivity(activity)) {
            activity.runOnUiThread(runnable);
        }
    }

    /** Runs on the activity's UI thread, or on the main thread when there is no activity. */
    public static void runOnActivity(Activity activity, Runnable runnable) {
        // Unlike runOnUiThread, a finishing activity still runs the task.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    // ---- closing ----

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Catches every Exception, including runtime ones, so cleanup in finally cannot
                // throw.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        // Skips cursors already closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeZipFile(ZipFile zipFile) {
        closeQuietly(zipFile);
    }

    // ---- text ----

    public static String readString(InputStream is) throws IOException {
        // Reads to end of stream and decodes all bytes at once, so UTF-8 characters split across
        // 4096-byte reads stay intact. The stream is not closed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /** Splits at every separator; an empty or null text gives an empty array. */
    public static String[] split(String text, char separator) {
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        // Quoting makes separators like '.' or '|' literal. Limit -1 keeps trailing empties:
        // "a,b," gives ["a", "b", ""].
        return text.split(Pattern.quote(String.valueOf(separator)), -1);
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) CoolWifi.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip has no label.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** Appends name=value to the query of url; the value is taken as it is. */
    public static String appendParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        // Char 0 marks "no separator". "h/p" gives "h/p?n=v", "h/p?a=1" gives "h/p?a=1&n=v", and a
        // url ending in "?" or "&" is appended to directly.
        char separator = url.indexOf('?') < 0 ? '?'
                : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        StringBuilder sb = new StringBuilder(url);
        if (separator != 0) {
            sb.append(separator);
        }
        // A null value gives "name=".
        return sb.append(name).append('=').append(value == null ? "" : value).toString();
    }

    public static String addParam(String url, String name, String value) {
        return appendParam(url, name, value);
    }

    // ---- encoding ----

    /** URL encoding in UTF-8; null gives "". */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Spaces become '+', as URLEncoder encodes for forms.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // A malformed % sequence throws IllegalArgumentException, so the raw text comes back
            // unchanged.
            return text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String encodeForUrl(String text) {
        return encode(text);
    }

    /** AES (see {@link AES}) under the app secret, Base64 text; null on failure. */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        // AES is configured through static setters, so key and IV are shared state. The lock keeps
        // another thread from changing them between setting and use.
        synchronized (AES.class) {
            // Key and IV are both hashes of SECRET: MD5 hex for the key, SHA-256 hex for the IV.
            // They are set again on every call, so they always match decrypt.
            AES.setKey(Hashes.md5Hex(SECRET));
            AES.setIv(Hashes.sha256Hex(SECRET));
            try {
                return AES.encrypt(text);
            } catch (Exception e) {
                // Any encryption failure becomes null.
                return null;
            }
        }
    }

    public static String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null and empty text are returned as they are, while encrypt gives null for null.
            return text;
        }
        synchronized (AES.class) {
            AES.setKey(Hashes.md5Hex(SECRET));
            AES.setIv(Hashes.sha256Hex(SECRET));
            try {
                return AES.decrypt(text);
            } catch (Exception e) {
                // Text that is not valid ciphertext under this key gives null.
                return null;
            }
        }
    }
}
