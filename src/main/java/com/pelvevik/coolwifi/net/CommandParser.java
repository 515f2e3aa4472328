/*
 * Turns a server-sent command, given as JSON text or an object, into an Intent or null. The
 * command applies only when the app's version code lies within its optional min_v and max_v
 * bounds. Its mode then picks one of three outcomes: open a URL in EnhancedBrowserActivity, build
 * an intent from an intent URI pinned to this app's package or class, or build one from an intent
 * URI passed through restrictToBrowsable. JSON, number and URI syntax errors are caught and yield
 * null.
 */
package com.pelvevik.coolwifi.net;

import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.util.IdentityManager;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析远程服务器返回的命令，根据服务器返回的数据构建对应的目的Intent。
 */
public class CommandParser {

    public static final String SCHEME = "coolwificommand";

    public static final String KEY_MIN_VERSION = "min_v";

    public static final String KEY_MAX_VERSION = "max_v";

    public static final String KEY_MODE = "mode";

    public static final String KEY_URL = "url";

    public static final String KEY_WITH_ID = "with_id";

    public static final String KEY_INTENT = "intent";

    public static final String KEY_CLASS = "class";

    /**
     * 通过内置浏览器打开远程接口返回的URL
     */
    public static final int MODE_BROWSER = 0;

    /**
     * 基于远程接口返回的数据创建一个目的Intent，并设置Class名称为指定的Class名称，
     * 未指定Class时仅限定在本应用包内
     */
    public static final int MODE_INTENT_CLASS = 1;

    /**
     * 直接基于远程接口返回的Intent URI创建一个目的Intent
     */
    public static final int MODE_INTENT = 2;

    private static final boolean DEBUG = false;

    private CommandParser() {
    }

    /**
     * 基于远程接口返回的数据构建一个目的Intent
     *
     * @param commandJson 远程接口返回的Json字符串
     * @return 目的Intent，若commandJson解析失败则返回Null
     */

    public static Intent parseIntent(String commandJson) {
        Intent intent = null;
        if (!TextUtils.isEmpty(commandJson)) {
            // Malformed text leaves cmdData null, and the object overload then returns null.
            JSONObject cmdData = null;
            try {
                cmdData = new JSONObject(commandJson);
            } catch (JSONException e) {
            }
            intent = parseIntent(cmdData);
        }
        return intent;
    }

    /**
     * 基于远程接口返回的数据构建一个目的Intent
     *
     * @param commandData 远程接口返回的数据Json对象
     * @return 目的Intent，若commandData解析失败则返回Null
     */
    public static Intent parseIntent(JSONObject commandData) {
        Intent intent = null;
        if (commandData != null) {
            int versionCode = IdentityManager.getInstance().getVersionCode();
            // Missing bounds default to the current version code, so an absent bound never
            // excludes it. For example, version 30 with only max_v 25 is rejected.
            int minVersion = commandData.optInt(KEY_MIN_VERSION, versionCode);
            int maxVersion = commandData.optInt(KEY_MAX_VERSION, versionCode);
            if (versionCode >= minVersion && versionCode <= maxVersion) {
                try {
                    // getInt throws when mode is missing, giving null; unknown mode values hit
                    // default and also return null.
                    switch (commandData.getInt(KEY_MODE)) {
                        case MODE_BROWSER: {
                            String url = commandData.getString(KEY_URL);
                            // An empty URL yields no intent, and a missing url key throws and
                            // yields null.
                            if (!TextUtils.isEmpty(url)) {
                                intent = new Intent(CoolWifi.getAppContext(), EnhancedBrowserActivity.class);
                                intent.putExtra("url", url);
                                // with_identity is true for any non-zero with_id and false when
                                // with_id is absent.
                                intent.putExtra("with_identity",
                                        commandData.optInt(KEY_WITH_ID) != 0);
                            }
                        }
                        break;
                        case MODE_INTENT_CLASS: {
                            intent = Intent.parseUri(commandData.getString(KEY_INTENT), Intent.URI_INTENT_SCHEME);
                            // The selector is cleared, then a package or an explicit class is set,
                            // so the intent can resolve only to this app's own components.
                            intent.setSelector(null);
                            String className = commandData.optString(KEY_CLASS);
                            if (TextUtils.isEmpty(className)) {
                                intent.setPackage(CoolWifi.getAppPackageName());
                            } else {
                                intent.setClassName(CoolWifi.getAppPackageName(), className);
                            }
                        }
                        break;
                        case MODE_INTENT:
                            intent = Intent.parseUri(commandData.getString(KEY_INTENT), Intent.URI_INTENT_SCHEME);
                            // The parsed intent keeps its action and data, but it loses any
                            // explicit target and is limited as described in restrictToBrowsable.
                            restrictToBrowsable(intent);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                } catch (NumberFormatException e) {
                } catch (URISyntaxException e) {
                }
            }
        }
        return intent;
    }

    /**
     * Adds the BROWSABLE category, so only activities that declare it can resolve the intent.
     * Clears any explicit component and selector, and removes the read and write URI grant flags
     * while keeping all other flags.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }
}
