/*
 * Collects request parameters for a portal action: an action type, a fixed-position string array
 * and a map of extras. The array is created lazily as eight empty strings and is copied on get and
 * set. Merges fill in only non-empty new values, so later sources override earlier ones without
 * blanking them.
 */
package com.pelvevik.android.portal;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PortalParams {

    public static final String KEY_ACTION_TYPE = "actiontype";
    public static final String KEY_PORTAL_URL = "portalurl";
    public static final String KEY_AC_NAME = "wlanacname";
    public static final String KEY_USER_IP = "wlanuserip";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_HIDDEN = "hidden";
    public static final String KEY_USER = "USER";
    public static final String KEY_PWD = "PWD";

    private int actionType;
    private String[] params;

    private Map<String, String> extras = new HashMap<String, String>();

    /**
     * -1 marks that no action type has been set.
     */
    public PortalParams() {
        this.actionType = -1;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String[] getParams() {
        if (this.params == null) {
            this.params = new String[] { "", "", "", "", "", "", "", "" };
        }
        // Returns a copy, so editing it does not change these params.
        return (String[]) this.params.clone();
    }

    public void setParams(String[] params) {
        // A null array is ignored and the previous params are kept.
        if (params != null) {
            this.params = (String[]) params.clone();
        }
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public void setExtras(Map<String, String> extras) {
        // The map is kept by reference, so later merges change the caller's map.
        this.extras = extras;
    }

    public void mergeParams(String[] newParams) {
        if (this.params == null) {
            this.params = new String[] { "", "", "", "", "", "", "", "" };
        }
        String[] params = this.params;
        if (newParams != null) {
            int newLen = newParams.length;
            // An empty array, or one longer than the current params, is ignored entirely. Example:
            // current values a, b with new values empty string, x give a, x.
            if (newLen > 0 && newLen <= params.length) {
                for (int i = 0; i < newLen; i++) {
                    if (!TextUtils.isEmpty(newParams[i])) {
                        params[i] = newParams[i];
                    }
                }
            }
        }
        this.params = params;
    }

    public void mergeExtras(Map<String, String> newExtras) {
        if (newExtras != null) {
            for (Map.Entry<String, String> entry : newExtras.entrySet()) {
                String key = entry.getKey();
                String value = (String) entry.getValue();
                // A null or empty value never replaces or removes an existing entry.
                if (!TextUtils.isEmpty(value)) {
                    if (this.extras.containsKey(key)) {
                        this.extras.remove(key);
                    }
                    this.extras.put(key, value);
                }
            }
        }
    }
}
