/*
 * Maps a login or logout result code to user-facing text through a Context. Two static tables,
 * filled once in the static initializer, hold the known codes and their string resource ids.
 * getErrorMessage picks a table by the isLogin flag; for a code that table lacks, it builds the
 * message from the description persisted in preferences (read via ResultState) plus an offset
 * numeric code.
 */
package com.pelvevik.android.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.pelvevik.android.core.Resources2.Strings;

class ErrorMessages {

    /**
     * Login result codes to string resource ids. Both tables rely on no resource id being 0, since
     * 0 is what a lookup returns for a missing key.
     */
    private static SparseIntArray loginErrors = new SparseIntArray();

    private static SparseIntArray logoutErrors = new SparseIntArray();

    static {
        // Negative and non-negative codes share one table, so each code must be unique within it;
        // a repeated put would replace the earlier id.
        loginErrors.put(0x0000, Strings.error_login_0);
        loginErrors.put(-1, Strings.error_login_network_exception);
        loginErrors.put(-4, Strings.error_login_client_error);
        loginErrors.put(-7, Strings.error_login_invalid_portal);
        loginErrors.put(-5, Strings.error_login_invalid_AC);
        loginErrors.put(-6, Strings.error_login_account_not_same);
        loginErrors.put(-9, Strings.error_login_ip_not_same);
        loginErrors.put(0x0001, Strings.error_login_1);
        loginErrors.put(0x0002, Strings.error_login_2);
        loginErrors.put(0x0003, Strings.error_login_3);
        loginErrors.put(0x0007, Strings.error_login_7);
        loginErrors.put(0x0008, Strings.error_login_8);
        loginErrors.put(0x000F, Strings.error_login_15);
        loginErrors.put(0x0011, Strings.error_login_17);
        loginErrors.put(0x001A, Strings.error_login_26);
        loginErrors.put(0x0028, Strings.error_login_40);
        loginErrors.put(0x0037, Strings.error_login_55);
        loginErrors.put(0x0069, Strings.error_login_105);
        loginErrors.put(0x006a, Strings.error_login_106);
        loginErrors.put(0x006b, Strings.error_login_107);
        loginErrors.put(0x006c, Strings.error_login_108);
        loginErrors.put(0x006d, Strings.error_login_109);
        loginErrors.put(-11, Strings.error_login_unknown_code);
        loginErrors.put(-10, Strings.error_login_ssid);

        logoutErrors.put(0x0000, Strings.error_logout_0);
        logoutErrors.put(-1, Strings.error_logout_network_exception);
        logoutErrors.put(-7, Strings.error_logout_invalid_portal);
        logoutErrors.put(-4, Strings.error_logout_client_error);
        logoutErrors.put(-9, Strings.error_logout_ip_changed);
        logoutErrors.put(0x0009, Strings.error_ac_name_not_match);
        logoutErrors.put(0x0007, Strings.error_logout_7);
        logoutErrors.put(0x000B, Strings.error_logout_11);
        logoutErrors.put(0x0012, Strings.error_logout_18);
        logoutErrors.put(-11, Strings.error_logout_unknown_code);
    }

    /**
     * Returns an empty string when context is null. Example: login code 5 is not in the table, so
     * with a stored description D the result is D followed by the error-code string formatted with
     * 1005; the same logout code would give 2005.
     */
    static String getErrorMessage(Context context, boolean isLogin,
            int secondCode) {
        String message = "";
        if (context == null) {
            return message;
        }
        int resId;
        if (isLogin) {
            resId = loginErrors.get(secondCode);
        } else {
            resId = logoutErrors.get(secondCode);
        }
        if (resId != 0) {
            message = context.getString(resId);
        } else {
            // Unmapped code: use the stored description with the numeric code appended
            String title = ResultState.loadDescription(context);
            // With no stored description, the generic unknown-code string of the chosen table is
            // used instead.
            if (TextUtils.isEmpty(title)) {
                int res = isLogin ? Strings.error_login_unknown_code : Strings.error_logout_unknown_code;
                message = context.getString(res);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(title);
                int code = secondCode + (isLogin ? 1000 : 2000);
                String error = context.getString(Strings.ewalk_lib_error_code, code);
                builder.append(error);
                message = builder.toString();
            }

        }
        return message;
    }
}
