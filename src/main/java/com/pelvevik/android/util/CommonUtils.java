/*
 * Shared helpers for reading text from assets or streams, closing resources, building query
 * strings, URL encoding and logging. Reads return null instead of throwing, and both log methods
 * go through logError, whose body is empty.
 */
package com.pelvevik.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonUtils {

    private static final String LOG_TAG = "Utility";

    private CommonUtils() {
    }

    public static String readAssetText(Context context, String file) {
        String s = null;
        // A null context or an empty file name returns null without touching the assets.
        if (context == null || TextUtils.isEmpty(file)) {
            return s;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(file);
            // readStream closes its reader, and closeQuietly below then closes the stream a second
            // time.
            s = readStream(in);
        } catch (IOException e) {
            logError(LOG_TAG, "Error when read config from assets.", e);
        } finally {
            CommonUtils.closeQuietly(in);
        }
        return s;
    }

    public static String readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(in));
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so "a\nb" comes back as "ab".
                content.append(line);
            }
        } catch (IOException e) {
            // On a read error, the text gathered so far is still returned.
            logError(LOG_TAG, "Error when get string from input stream.", e);
        } finally {
            closeQuietly(reader);
        }
        return content.toString();
    }

    public static void closeQuietly(Closeable target) {
        if (target != null) {
            try {
                target.close();
            } catch (Throwable t) {
                logError(LOG_TAG, "Error when close.", t);
            }
        }
    }

    /**
     * 给指定的URL按照参数名追加参数值
     *
     * @param url   URL
     * @param key   参数名
     * @param value 参数值
     */
    public static String appendUrlParam(String url, String key, String value) {
        if (!TextUtils.isEmpty(url)) {
            String k = key + "=";
            String anchor = null;
            String pre = url;
            StringBuilder str;
            int i = pre.indexOf("?");
            if (i < 0) {// 没有问号的处理
                i = pre.indexOf("#");
                if (i < 0) {// 没有问号，也没有锚点
                    str = new StringBuilder(url);
                } else {
                    anchor = url.substring(i);// 包括锚点符号
                    str = new StringBuilder(url.substring(0, i));
                }
                str.append("?").append(k).append(value);
                if (anchor != null) {
                    str.append(anchor);
                }
                // 更新引用
                url = str.toString();
            } else {// 处理存在问号的
                // 不能只用参数名作为关键字进行过滤，
                // 否则诸如参数名加后缀的参数会被误判
                if ((pre.indexOf("&" + k, i) < 0)
                        && (pre.indexOf("?" + k, i) < 0)) {
                    i = pre.indexOf("#");
                    if (i < 0) {// 没有锚点
                        str = new StringBuilder(url);
                    } else {// 有锚点
                        anchor = url.substring(i);// 包括锚点符号
                        url = url.substring(0, i);
                        str = new StringBuilder(url);
                    }
                    // Avoids a doubled separator when the query already ends in "&" or "?".
                    if (!url.endsWith("&")
                            && !url.endsWith("?"))// 类似http://a/abc?这样的格式
                    {
                        str.append("&");
                    }
                    str.append(k).append(value);
                    if (anchor != null) {
                        str.append(anchor);
                    }
                    // 更新引用
                    url = str.toString();
                }
            }
        }
        return url;
    }

    public static String urlEncode(String data) {
        // Null and empty strings skip encoding and come back unchanged.
        if (!TextUtils.isEmpty(data)) {
            try {
                // This is form encoding, so a space becomes "+" and "a&b" becomes "a%26b".
                data = URLEncoder.encode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static void log(String tag, String message) {
        logError(tag, message, null);
    }

    // Logging is disabled.
    public static void logError(String tag, String message, Throwable error) {
    }
}
