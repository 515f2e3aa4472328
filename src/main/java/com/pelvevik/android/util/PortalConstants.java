/*
 * Holds the portal's URL templates, parameter names and action values as constants, and the
 * private constructor blocks instantiation. CHARSET is sent as Accept-Charset by
 * DefaultRequestProxy, the PARAM_* names serve as keys in the login JSON read by the auth configs,
 * and PARAM_UID also names the stored uid preference.
 */
package com.pelvevik.android.util;

public class PortalConstants {

    // Debug configuration

    public static final boolean DEBUG = false;

    // Shared format string(s)

    public static final String CHARSET = "UTF-8";
    /**
     * Each URL format has a single %s for the host, to be filled by String.format.
     */
    public static final String LOGIN_URL_FORMAT = "http://%s/cgi-bin/do_login";
    public static final String LOGOUT_URL_FORMAT = "http://%s/cgi-bin/do_logout";
    public static final String PORTAL_URL_FORMAT = "http://%s/cgi-bin/srun_portal";
    public static final String FORCE_LOGOUT_URL_FORMAT = "http://%s/cgi-bin/force_logout";
    // Alternative portal url.
    public static final String PORTAL_URL_FORMAT_ALT = "http://%s/cgi-bin/srun_portal";
    public static final String USER_INFO_URL_FORMAT = "http://%s/cgi-bin/rad_user_info";

    // Shared param key(s)

    public static final String PARAM_ACTION = "action";
    public static final String PARAM_USERNAME = "username";
    /**
     * PasswordAuthConfig uses these as keys in the "login" JSON, where they switch its password
     * and MAC flags.
     */
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_MAC = "mac";
    public static final String PARAM_MAC_EXTRA = "";
    public static final String PARAM_DROP = "drop";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_TYPE_EXTRA = "";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_UID_EXTRA = "";
    public static final String PARAM_USER_IP = "user_ip";
    public static final String PARAM_WBA_REDIRECT = "wbaredirect";
    public static final String PARAM_NAS_INIT_PORT = "nas_init_port";
    public static final String PARAM_PORT_EXTRA = "";
    public static final String PARAM_POP = "pop";
    public static final String PARAM_FORCE = "force";

    // Shared action value(s)

    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_LOGOUT = "logout";

    private PortalConstants() {
    }
}
