package com.pelvevik.coolwifi.wifi.share;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiEnterpriseConfig;
import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Checks Wi-Fi passwords and builds WifiConfiguration objects from what the user typed. Security
 * values are those of AccessPoint: 0 open, 1 WEP, 2 PSK, 3 EAP.
 */
public class PasswordValidator {

    private static final String HEX = "[0-9A-Fa-f]+";

    /**
     * WEP takes 5, 13 or 16 characters or 10, 26 or 32 hex digits; PSK takes 8 to 63 characters
     * or 64 hex digits. Other security values have no password to check.
     */
    public static boolean isValid(int security, CharSequence password) {
        if (password == null) {
            return false;
        }
        String value = password.toString();
        int length = value.length();
        switch (security) {
            case 1:
                if (length == 5 || length == 13 || length == 16) {
                    return true;
                }
                return (length == 10 || length == 26 || length == 32) && value.matches(HEX);
            case 2:
                if (length >= 8 && length <= 63) {
                    return true;
                }
                return length == 64 && value.matches(HEX);
            default:
                return false;
        }
    }

    /**
     * A configuration can be used when it names a network.
     */
    public static boolean validate(WifiConfiguration config) {
        return config != null && !TextUtils.isEmpty(removeDoubleQuotes(config.SSID));
    }

    public static String removeDoubleQuotes(String string) {
        if (string == null) {
            return null;
        }
        int length = string.length();
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    public static String toQuotedSsid(String ssid) {
        return "\"" + (ssid == null ? "" : ssid) + "\"";
    }

    /**
     * Splits the six EAP values (method, phase 2, CA cert, user cert, identity, anonymous
     * identity) kept one per line; null when there is nothing to split.
     */
    public static String[] parseEapConfig(String encryptConfig) {
        if (TextUtils.isEmpty(encryptConfig)) {
            return null;
        }
        return encryptConfig.split("\n", -1);
    }

    /**
     * Fills key management and keys for the security type. WEP and PSK take the password; EAP
     * takes method, phase 2, CA cert, user cert, identity, anonymous identity and password.
     */
    public static WifiConfiguration buildConfig(WifiConfiguration config, int security,
                                                String... values) {
        switch (security) {
            case 0:
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                break;
            case 1:
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
                if (values.length > 0 && !TextUtils.isEmpty(values[0])) {
                    String password = values[0];
                    int length = password.length();
                    if ((length == 10 || length == 26 || length == 32) && password.matches(HEX)) {
                        config.wepKeys[0] = password;
                    } else {
                        config.wepKeys[0] = '"' + password + '"';
                    }
                }
                break;
            case 2:
                config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                if (values.length > 0 && !TextUtils.isEmpty(values[0])) {
                    String password = values[0];
                    if (password.length() == 64 && password.matches(HEX)) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = '"' + password + '"';
                    }
                }
                break;
            case 3:
                config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
                if (values.length >= 7) {
                    WifiEnterpriseConfig enterprise = new WifiEnterpriseConfig();
                    enterprise.setEapMethod(indexOf(R.array.wifi_eap_method, values[0]));
                    enterprise.setPhase2Method(indexOf(R.array.wifi_phase2_entries, values[1]));
                    enterprise.setIdentity(values[4]);
                    enterprise.setAnonymousIdentity(values[5]);
                    if (!TextUtils.isEmpty(values[6])) {
                        enterprise.setPassword(values[6]);
                    }
                    config.enterpriseConfig = enterprise;
                }
                break;
            default:
                return null;
        }
        return config;
    }

    /**
     * The supplicant's reason for disabling a saved network (hidden field), 0 when unknown.
     */
    public static Integer getDisableReason(WifiConfiguration config) {
        try {
            Field field = WifiConfiguration.class.getField("disableReason");
            return field.getInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A picked label's position in the picker's entries, which follow WifiEnterpriseConfig's Eap
     * and Phase2 numbers; 0 (PEAP, no phase 2) when it is not listed.
     */
    private static int indexOf(int entries, String label) {
        return Math.max(0, Arrays.asList(ResourceUtils.getStringArray(entries)).indexOf(label));
    }
}
