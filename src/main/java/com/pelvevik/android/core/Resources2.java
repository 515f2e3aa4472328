/*
 * String resource ids that ErrorMessages passes to Context.getString; the values are fixed
 * integers written here, not looked up at run time.
 */
package com.pelvevik.android.core;

public final class Resources2 {

    /**
     * Each id must match a string in the app's resources, or getString throws
     * Resources.NotFoundException. Each must also be non-zero, because ErrorMessages reads a zero
     * from its tables as an unmapped code.
     */
    public static final class Strings {

        /**
         * The order of the fields has no effect. The suffix digits repeat the decimal result code
         * that ErrorMessages maps to each id; for example, error_login_105 is stored under code
         * 0x69.
         */
        public static final int error_ac_name_not_match = 0x7f0e0105;
        public static final int error_login_0 = 0x7f0e010b;
        public static final int error_login_1 = 0x7f0e010c;
        public static final int error_login_105 = 0x7f0e010d;
        public static final int error_login_106 = 0x7f0e010e;
        public static final int error_login_107 = 0x7f0e010f;
        public static final int error_login_108 = 0x7f0e0110;
        public static final int error_login_109 = 0x7f0e0111;
        public static final int error_login_15 = 0x7f0e0112;
        public static final int error_login_17 = 0x7f0e0113;
        public static final int error_login_2 = 0x7f0e0114;
        public static final int error_login_26 = 0x7f0e0115;
        public static final int error_login_3 = 0x7f0e0116;
        public static final int error_login_40 = 0x7f0e0117;
        public static final int error_login_55 = 0x7f0e0118;
        public static final int error_login_7 = 0x7f0e0119;
        public static final int error_login_8 = 0x7f0e011a;
        public static final int error_login_account_not_same = 0x7f0e011b;
        public static final int error_login_client_error = 0x7f0e011c;
        public static final int error_login_invalid_AC = 0x7f0e011d;
        public static final int error_login_invalid_portal = 0x7f0e011e;
        public static final int error_login_ip_not_same = 0x7f0e011f;
        public static final int error_login_network_exception = 0x7f0e0120;
        public static final int error_login_ssid = 0x7f0e0121;
        public static final int error_login_unknown_code = 0x7f0e0122;
        public static final int error_logout_0 = 0x7f0e0123;
        public static final int error_logout_11 = 0x7f0e0124;
        public static final int error_logout_18 = 0x7f0e0125;
        public static final int error_logout_7 = 0x7f0e0126;
        public static final int error_logout_client_error = 0x7f0e0127;
        public static final int error_logout_invalid_portal = 0x7f0e0128;
        public static final int error_logout_ip_changed = 0x7f0e0129;
        public static final int error_logout_network_exception = 0x7f0e012a;
        public static final int error_logout_unknown_code = 0x7f0e012b;
        /**
         * Used as a format string with one argument, the offset result code; the formatted text is
         * appended after the stored description.
         */
        public static final int ewalk_lib_error_code = 0x7f0e0138;
    }
}
