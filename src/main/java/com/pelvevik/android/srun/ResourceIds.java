/*
 * Holds the Android string resource ids that WifiHelper.getErrorMessage passes to
 * Context.getString to turn an error code into a readable message.
 */
package com.pelvevik.android.srun;

public final class ResourceIds {

    /**
     * Each field is named error_ plus the error code it stands for, and error_unknown is the
     * fallback. The numbers must equal the ids of the real string resources, because the lookup
     * uses the id alone.
     */
    public static final class StringIds {
        public static final int error_available_error = 0x7f0e0106;
        public static final int error_delete_error = 0x7f0e0107;
        public static final int error_flux_error = 0x7f0e0108;
        public static final int error_ip_error = 0x7f0e0109;
        public static final int error_ip_exist_error = 0x7f0e010a;
        public static final int error_minutes_error = 0x7f0e012c;
        public static final int error_mode_error = 0x7f0e012d;
        public static final int error_non_auth_error = 0x7f0e012e;
        public static final int error_online_num_error = 0x7f0e012f;
        public static final int error_password_error = 0x7f0e0130;
        public static final int error_status_error = 0x7f0e0131;
        public static final int error_sync_error = 0x7f0e0132;
        public static final int error_time_policy_error = 0x7f0e0133;
        public static final int error_unknown = 0x7f0e0134;
        public static final int error_username_error = 0x7f0e0135;
        public static final int error_usernum_error = 0x7f0e0136;
    }
}
