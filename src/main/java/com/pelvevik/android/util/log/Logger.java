/*
 * Wraps android.util.Log with an app-wide tag prefix and a debug switch, both held in static
 * fields. Debug and info lines are dropped unless setDebug(true) has been called, while error
 * lines are always logged. Messages pass through String.valueOf, so a null message prints as
 * "null".
 */
package com.pelvevik.android.util.log;

import android.util.Log;

/**
 * Log output under one app tag; debug and info lines are written only in debug mode.
 */
public final class Logger {

    private static boolean debug;
    private static String appTag = "";

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setTag(String tag) {
        appTag = tag == null ? "" : tag;
    }

    private static String tag(String tag) {
        // With app tag "App" and tag "Net" the tag becomes "App/Net"; with no app tag set, the
        // caller's tag is used as it is.
        return appTag.length() == 0 ? tag : appTag + "/" + tag;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
