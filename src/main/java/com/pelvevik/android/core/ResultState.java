/*
 * Holds the latest result in static fields shared across the process: three codes and a
 * description. store sets them and marks the state initialized, and clear resets them to zero or
 * empty and unmarks it. getCode reads one code by position. The persisted description is read
 * separately, from preferences.
 */
package com.pelvevik.android.core;

import android.content.Context;

import com.pelvevik.android.network.PrefsUtils;

class ResultState {
    
    static final int STATUS_NONE = 0;
    static final int STATUS_RUNNING = 1;
    static final int STATUS_DONE = 2;
    static final int LIMIT = 100;
    static final int STATUS_LOGIN=0;
    static final int STATUS_ONLINE = 1;
    static final int STATUS_OFFLINE = 2;
    static final int STATUS_PORTAL_REQUIRED = 3;
    static final int STATUS_REDIRECT = 4;
    static final int STATUS_TIMEOUT = 5;
    static final int STATUS_AUTH_FAILED = 6;
    static final int STATUS_ABORTED = 7;
    static final int STATUS_UNKNOWN = 8;
    
    /**
     * Evaluates to -1001; ERROR_SSID below evaluates to -1007.
     */
    static final int ERROR_NETWORK = - 100 * 10 - 1;
    static final int ERROR_SSID = - 100 * 10 - 7;

    static final int CODE_NONE = -1;
    static final int CODE_DEFAULT = -1;
    static final int CODE_CANCELLED = -2;
    static final int CODE_FAILED = -3;
    static final int CODE_ERROR = -4;
    static final int CODE_INVALID = -5;
    static final int CODE_REJECTED = -6;
    static final int CODE_DENIED = -7;

    static final int INDEX_FIRST = -1;
    static final int INDEX_SECOND = -2;
    static final int INDEX_THIRD = -3;

    private static int firstCode;
    private static int secondCode;
    private static int thirdCode;
    private static String description;

    private static boolean initialized = false;

    static void store(int firstCode, int secondCode,
            int thirdCode, String desc) {
        ResultState.firstCode = firstCode;
        ResultState.secondCode = secondCode;
        ResultState.thirdCode = thirdCode;

        // A null description is stored as an empty string, so getDescription returns null only
        // before the first store or clear.
        if (desc != null) {
            ResultState.description = desc;
        } else {
            ResultState.description = "";
        }

        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /**
     * Positions are 1, 2 and 3; any other index, including the negative INDEX constants, yields
     * Integer.MAX_VALUE.
     */
    static int getCode(int index) {
        int code = Integer.MAX_VALUE;
        switch (index) {
        case 1:
            code = firstCode;
            break;
        case 2:
            code = secondCode;
            break;
        case 3:
            code = thirdCode;
            break;
        }
        return code;
    }

    static String getDescription() {
        return description;
    }

    static void clear() {
        firstCode = 0;
        secondCode = 0;
        thirdCode = 0;
        description = "";
        initialized = false;
    }

    /**
     * Reads the persisted description, not the in-memory one set by store, and defaults to an
     * empty string.
     */
    static String loadDescription(Context context) {
        return PrefsUtils.readStringWithDefault(context,
                "key_result_desc", "");
    }
}
