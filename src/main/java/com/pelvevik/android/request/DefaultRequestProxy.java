/*
 * Sends one HTTP GET or POST and returns the response body as text, or null on failure. The params
 * array becomes HTTP request properties, while the headers list carries the name/value data: for
 * GET it is appended to the URL's query string, and for POST it is written as a form-encoded body.
 * A malformed URL or any IOException is logged and yields null, and gzip responses are unpacked
 * before reading.
 */
package com.pelvevik.android.request;

import com.pelvevik.android.util.CommonUtils;
import com.pelvevik.android.util.PortalConstants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DefaultRequestProxy implements RequestProxy {

    private static final String TAG = "DefaultRequestProxy";

    @Override
    public String request(int method, String baseUrl, RequestParam[] params,
                          List<RequestHeader> headers) {
        String url;
        switch (method) {
            case METHOD_GET:
                url = baseUrl;
                if (headers != null && !headers.isEmpty()) {
                    for (RequestHeader header : headers) {
                        // appendUrlParam adds the value as given and leaves a name already present
                        // in the URL untouched, including one added by an earlier header, so the
                        // first value for a name wins.
                        url = CommonUtils.appendUrlParam(url, header.getName(), header.getValue());
                    }
                }
                break;
            case METHOD_POST:
                url = baseUrl;
                break;
            default:
                // An unknown method throws before any connection is opened.
                throw new IllegalArgumentException("Unsupported method!");
        }
        CommonUtils.log(TAG, "url=" + url);
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            CommonUtils.logError(TAG, "Invalid url.", e);
        }
        // A malformed URL is reported as a null result rather than as an exception.
        if (requestUrl == null) {
            return null;
        }
        // 链接
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) requestUrl.openConnection();
            if (params != null) {
                for (RequestParam param : params) {
                    // These are set before the fixed properties below, so a param named
                    // Accept-Charset, Accept-Encoding or Content-Type is replaced by the fixed
                    // value.
                    conn.setRequestProperty(param.getName(), param.getValue());
                }
            }
            // 设置通用的请求属性
            conn.setRequestProperty("Accept-Charset", PortalConstants.CHARSET);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // 表示是否允许使用请求重定向方法
            conn.setInstanceFollowRedirects(true);
            // 表示是否从HttpURLConnection读入
            conn.setDoInput(true);
            // 连接超时单位毫秒
            conn.setConnectTimeout(10000);
            // 读取超时 单位毫秒
            conn.setReadTimeout(10000);
            // POST请求可以发送请求体
            if (method == METHOD_POST) {
                // Output must be enabled before getOutputStream, which otherwise throws.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                String postData = buildPostBody(headers);
                CommonUtils.log(TAG, "post data: " + postData);
                BufferedWriter writer = null;
                OutputStream os = null;
                try {
                    os = conn.getOutputStream();
                    // The writer encodes the body text with the platform default charset.
                    writer = new BufferedWriter(new OutputStreamWriter(os));
                    writer.write(postData);
                    writer.flush();
                } catch (IOException e) {
                    // A failed write is only logged; the code still goes on to connect and read
                    // the response.
                    CommonUtils.logError(TAG, "Network IO error when doing POST.", e);
                } finally {
                    CommonUtils.closeQuietly(writer);
                    CommonUtils.closeQuietly(os);
                }
            } else {
                conn.setRequestMethod("GET");
            }
            conn.connect();
            // The gzip asked for above is not undone by the connection itself.
            InputStream in = conn.getInputStream();
            // The content encoding may be null; calling equalsIgnoreCase on the constant handles
            // that case.
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            return CommonUtils.readStream(in);
        } catch (IOException e) {
            // getInputStream throws for HTTP error statuses such as 404, so those responses also
            // end here and return null.
            CommonUtils.logError(TAG, "Network error.", e);
        } finally {
            // 断开链接
            if (conn != null) {
                // Runs after the body has been read, on the return path as well as on errors.
                conn.disconnect();
            }
        }
        return null;
    }

    private String buildPostBody(List<RequestHeader> headers) throws UnsupportedEncodingException {
        // A null or empty list gives an empty body.
        if (headers == null || headers.isEmpty()) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        boolean first = true;
        for (RequestHeader param : headers) {
            if (first) {
                first = false;
            } else {
                content.append("&");
            }
            // Names go in raw and values are URL-encoded, so [a=1, b="x y"] becomes a=1&b=x+y.
            content.append(param.getName())
                    .append("=")
                    .append(CommonUtils.urlEncode(param.getValue()));
        }
        return content.toString();
    }
}
