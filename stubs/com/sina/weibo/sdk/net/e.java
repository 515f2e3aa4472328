// Stand-in for the Sina Weibo SDK's WeiboParameters (not served by any registry): builds a URL-encoded query.
package com.sina.weibo.sdk.net;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class e {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void b(String key, String value) {
        params.put(key, value);
    }

    public String d() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }
}
