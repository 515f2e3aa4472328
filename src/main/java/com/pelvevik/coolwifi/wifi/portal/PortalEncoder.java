/*
 * Encrypts and decrypts portal parameters with a shared AES helper, choosing the key and IV per
 * purpose. The app identity is paired with the user id, or with screen metrics. Account data uses
 * an SSID-and-token key with a token hash as IV. Every public method sets the key and IV on AES
 * immediately before the operation, because AES keeps them as static state that the previous call
 * may have changed. The app, user and device hashes are computed once and cached in static fields.
 * The account key and secret are recomputed on each call from the current login token.
 */
package com.pelvevik.coolwifi.wifi.portal;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelvevik.android.common.app.AppIdentity;
import com.pelvevik.android.codec.Hashes;
import com.pelvevik.android.common.crypto.AES;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.util.IdentityManager;

/**
 * Portal 认证数据加密工具，用于对账号、密码等参数进行加密和解密。
 */
public final class PortalEncoder {

    private PortalEncoder() {
    }

    /**
     * 使用应用的唯一编码对参数加密，与 {@link #decryptAppParam(String)} 相反。
     *
     * @param param 需要加密的明文数据，为 null 或空字符串时将不会进行加密操作
     */
    public static String encryptAppParam(String param) {
        // Key from the app identity hash, IV from the user id hash; decryptAppParam sets the same
        // pair, which makes the two inverses.
        AES.setKey(getAppSignKey());
        AES.setIv(getUserSignKey());
        return encryptValue(param);
    }

    /**
     * 使用应用的唯一编码对参数解密，与 {@link #encryptAppParam(String)} 相反。
     *
     * @param param 需要解密的密文数据，为 null 或空字符串时将不会进行解密操作
     */
    public static String decryptAppParam(String param) {
        AES.setKey(getAppSignKey());
        AES.setIv(getUserSignKey());
        return decryptValue(param);
    }

    /**
     * 使用设备信息对参数解密。
     *
     * @param param 需要解密的密文数据，为 null 或空字符串时将不会进行解密操作
     */
    public static String decryptDeviceParam(String param) {
        AES.setKey(getAppSignKey());
        AES.setIv(getDeviceSignKey());
        return decryptValue(param);
    }

    /**
     * 使用单点登录账号对参数加密，与 {@link #decryptAccountParam(String, String)} 相反。
     *
     * @param ssid WIFI 网络名称
     * @param param 需要加密的明文数据
     */
    public static String encryptAccountParam(String ssid, String param) {
        AES.setKey(getAccountSignKey(ssid));
        AES.setIv(getAccountSecret());
        return encryptValue(param);
    }

    /**
     * 使用单点登录账号对参数解密，与 {@link #encryptAccountParam(String, String)} 相反。
     *
     * @param ssid WIFI 网络名称
     * @param param 需要解密的密文数据
     */
    public static String decryptAccountParam(String ssid, String param) {
        AES.setKey(getAccountSignKey(ssid));
        AES.setIv(getAccountSecret());
        return decryptValue(param);
    }

    /**
     * 对指定的内容进行加密操作
     */
    private static String encryptValue(String param) {
        // Null or empty input is returned unchanged; any exception from AES turns the result into
        // null, which callers use to detect failure.
        if (!TextUtils.isEmpty(param)) {
            try {
                param = AES.encrypt(param);
            } catch (Exception e) {
                param = null;
            }
        }
        return param;
    }

    /**
     * 对指定的内容进行解密操作
     */
    private static String decryptValue(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                param = AES.decrypt(param);
            } catch (Exception e) {
                param = null;
            }
        }
        return param;
    }

    /**
     * Lazily filled caches; an empty value triggers recomputation on the next access.
     */
    private static CharSequence appSignKey;
    private static CharSequence decryptAppParam;
    private static CharSequence decryptDeviceParam;

    /**
     * 获取针对应用安全校验使用的加密码，与应用标识相关
     */
    private static CharSequence getAppSignKey() {
        if (TextUtils.isEmpty(appSignKey)) {
            appSignKey = Hashes.md5Hex(AppIdentity.getId(CoolWifi.getAppContext()));
        }
        return appSignKey;
    }

    /**
     * 获取针对用户参数加密使用的加密码，与终端用户唯一标识相关
     */
    private static CharSequence getUserSignKey() {
        if (TextUtils.isEmpty(decryptAppParam)) {
            decryptAppParam = Hashes.sha256Hex(IdentityManager.getInstance().getUid());
        }
        return decryptAppParam;
    }

    /**
     * 获取针对设备校验使用的加密码，与设备屏幕信息相关
     */
    private static CharSequence getDeviceSignKey() {
        if (TextUtils.isEmpty(decryptDeviceParam)) {
            decryptDeviceParam = Hashes.sha256Hex(buildDeviceInfo());
        }
        return decryptDeviceParam;
    }

    /**
     * 获取针对单点登录账号加密使用的密钥。
     */
    private static CharSequence getAccountSecret() {
        // Not cached, so it follows the token of the current account at call time.
        return Hashes.md5Hex(AccountManager.getInstance().getAccount().getToken());
    }

    private static String buildDeviceInfo() {
        Resources res = CoolWifi.getAppContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // These are the current pixel width and height; the resulting hash is cached, so it
        // reflects the metrics at first use.
        int smallestScreenWidth = metrics.widthPixels;
        int smallestScreenHeight = metrics.heightPixels;
        return "android_3.2_16909060_" + metrics.densityDpi + "_" + smallestScreenWidth + "_"
                + smallestScreenHeight;
    }

    private static CharSequence getAccountSignKey(String ssid) {
        String token = AccountManager.getInstance().getAccount().getToken();
        String signKey;
        if (!TextUtils.isEmpty(token)) {
            // 倒序的 ssid，接着交替拼接 token 与 ssid 的字符，最后追加 token
            StringBuilder builder = new StringBuilder(ssid);
            builder.reverse();

            // Example: ssid "AB" and token "xyz" give "BA", then the pairs xA and yB for min(3, 2)
            // = 2 steps, then "xyz", so "BAxAyBxyz" is hashed.
            int len = Math.min(token.length(), ssid.length());
            for (int i = 0; i < len; i++) {
                builder.append(token.charAt(i)).append(ssid.charAt(i));
            }
            String t = builder.append(token).toString();
            signKey = Hashes.sha256Hex(t);
        } else {
            // Without a token the key depends on the SSID alone.
            signKey = Hashes.sha256Hex(ssid);
        }
        return signKey;
    }

}
