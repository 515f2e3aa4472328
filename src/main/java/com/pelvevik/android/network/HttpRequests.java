/*
 * Sends GET and form POST requests over HttpURLConnection and follows up to MAX_REDIRECTS 302
 * responses by hand. The outcome is packed into a LoginResult instead of being thrown. Both
 * request methods build each connection through openConnection and read 200 bodies with
 * readStream. On a 302 they reopen the Location URL as a GET and carry a cookie forward. The
 * decoded text goes into the result's title, the Set-Cookie header into its body, and failures
 * into its error. openConnection changes process-wide HttpsURLConnection and HttpURLConnection
 * defaults, so it also affects other connections in the same process.
 */
package com.pelvevik.android.network;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import com.pelvevik.android.exception.ProtocolException;
import com.pelvevik.android.portal.LoginResult;

public class HttpRequests {
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    /**
     * Used for the Accept-Charset header and for decoding responses; request bodies are encoded as
     * UTF-8 by writeBody.
     */
    public static final String CHARSET = "gb2312";
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String USER_AGENT = "G3WLAN";

    /**
     * Counts followed 302 responses; reaching it ends the loop and records a ProtocolException.
     */
    public static final int MAX_REDIRECTS = 10;

    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";

    private HttpRequests() {
    }

    /**
     * Configures a connection but does not connect it, so callers must call connect themselves.
     * Headers and the method are set here because they cannot be changed once connected.
     */
    private static HttpURLConnection openConnection(String url, String method, String cookie,
            String contentType) throws NoSuchAlgorithmException, KeyManagementException,
            MalformedURLException, IOException {
        HttpURLConnection conn = null;
        url = normalizeUrl(url);

        // For https, the TLS context gets the platform's default key and trust managers through
        // the null arguments. It and the hostname matcher are installed as static defaults before
        // the connection is created, because a new HttpsURLConnection picks up the defaults when
        // it is constructed. They stay in place for later https connections.
        if (URLUtil.isHttpsUrl(url)) {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameMatcher(new URL(url)
                    .getHost()));
            conn = (HttpsURLConnection) new URL(url).openConnection();
        } else {
            conn = (HttpURLConnection) new URL(url).openConnection();
        }

        // Static setting that disables automatic redirects for later HttpURLConnections; with the
        // per-instance call below, 302 responses reach the loops in post and get.
        HttpURLConnection.setFollowRedirects(false);
        conn.setDoInput(true);

        if (METHOD_POST.equals(method)) {
            conn.setDoOutput(true);
        } else {
            conn.setDoOutput(false);
        }

        // Allows 12 seconds to connect and 30 seconds between reads; a timeout surfaces as
        // SocketTimeoutException and is stored in the result.
        conn.setReadTimeout(30 * 1000);
        conn.setConnectTimeout(12 * 1000);
        conn.setRequestProperty("Accept-Charset", CHARSET);

        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }

        conn.setRequestProperty("User-Agent", USER_AGENT);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod(method);

        if (cookie != null) {
            LogWriter.log("Set cookie when using " + method + ": " + cookie);
            conn.setRequestProperty("Cookie", cookie);
        } else {
            LogWriter.log("Ignoring HTTP header field Cookie because its value is null.");
        }

        LogWriter.log("Send request using " + method + ", URL is: " + url);
        return conn;
    }

    /**
     * Posts reqStr as a form body. On a 200 response, the result's title holds the decoded text
     * and its body holds that response's Set-Cookie header. All listed exceptions are caught and
     * stored, so callers must check the result's error.
     */
    public static LoginResult post(String url, String reqStr, String cookie) {
        LoginResult response = new LoginResult();
        HttpURLConnection conn = null;
        try {
            conn = openConnection(url, METHOD_POST, cookie, FORM_CONTENT_TYPE);

            // setDoOutput can only change before connect, so an empty body is handled here rather
            // than after connecting.
            if (TextUtils.isEmpty(reqStr)) {
                conn.setDoOutput(false);
            }

            conn.connect();

            if (!TextUtils.isEmpty(reqStr)) {
                writeBody(conn.getOutputStream(), reqStr);
            }

            int statusCode = conn.getResponseCode();
            LogWriter.log("http responseCode: " + statusCode);
            String setCookie = null;

            int redirectTimes = 0;
            // Each pass handles one response. A 200 reads and stops, a 302 follows the Location as
            // a GET, and any other status stops without setting title or body.
            while (redirectTimes < MAX_REDIRECTS) {
                LogWriter.log("HTTP response: " + statusCode);

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    LogWriter.log("HTTP 200 - OK.");

                    String str = readStream(conn.getInputStream(), CHARSET);
                    setCookie = conn.getHeaderField("Set-Cookie");
                    response.setTitle(str);
                    response.setBody(setCookie);
                    break;
                } else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String urlLocation = conn.getHeaderField("Location");
                    setCookie = conn.getHeaderField("Set-Cookie");
                    LogWriter.log("HTTP 302 - redirect: " + urlLocation);

                    conn.disconnect();
                    // Without a new cookie, each redirect falls back to the caller's cookie
                    if (setCookie == null) {
                        setCookie = cookie;
                    }
                    // Redirects always use GET, so the form body reaches only the first URL.
                    conn = openConnection(urlLocation, METHOD_GET, setCookie, FORM_CONTENT_TYPE);
                    conn.connect();
                    statusCode = conn.getResponseCode();
                    redirectTimes++;
                    continue;
                } else {
                    break;
                }
            }

            // True only when the loop exited by its condition after ten followed 302s rather than
            // through a break; the status stored below is still the last response's.
            if (redirectTimes == MAX_REDIRECTS) {
                LogWriter.log("HTTP 302 redirect more than " + MAX_REDIRECTS + " times.");
                response.setError(new ProtocolException("Too many 302 redirects!"));
            }

            response.setStatus(statusCode);
            // getURL gives the last URL requested, so after redirects it is the final Location,
            // not the url argument.
            response.setUrl(conn.getURL());
        } catch (KeyManagementException e) {
            response.setError(e);
        } catch (NoSuchAlgorithmException e) {
            response.setError(e);
        } catch (NullPointerException e) {
            response.setError(e);
        } catch (MalformedURLException e) {
            response.setError(e);
        } catch (SocketTimeoutException e) {
            response.setError(e);
        } catch (IOException e) {
            response.setError(e);
        } finally {
            // Releases whichever connection is current; earlier redirect connections were
            // disconnected inside the loop.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Errors are logged here, and the returned result still carries them.
        if (response.hasError() && response.getError() != null) {
            LogWriter.log(response.getError().getMessage());
        }
        return response;
    }

    /**
     * Encodes the body as UTF-8 regardless of CHARSET. Closing the DataOutputStream also closes
     * the connection's output stream, which ends the request body.
     */
    private static void writeBody(OutputStream os, String body) throws IOException {
        if (os == null) {
            return;
        }

        DataOutputStream dos = null;
        dos = new DataOutputStream(os);
        try {
            if (body != null) {
                dos.write(body.getBytes("UTF-8"));
            }
            dos.flush();
        } finally {
            dos.close();
        }
    }

    /** Accepts only the host the connection was opened for. */
    private static class HostnameMatcher implements HostnameVerifier {
        /**
         * Host of the URL passed to openConnection.
         */
        private String host;

        public HostnameMatcher(String host) {
            this.host = host;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Compared with String.equals, so "Example.com" and "example.com" do not match.
            return host.equals(hostname);
        }
    }

    /**
     * Reads the whole stream as text in the given encoding and closes it. Lines are rejoined with
     * "\n" and the result is trimmed, so "a\r\nb\r\n" becomes "a\nb". Null input returns null, and
     * an unsupported encoding also returns null instead of throwing.
     */
    public static String readStream(InputStream is, String encoding) throws IOException {
        if (is == null) {
            return null;
        }

        StringBuffer out = null;
        String output = null;
        BufferedReader reader = null;
        out = new StringBuffer();

        try {
            reader = new BufferedReader(new InputStreamReader(is, encoding));
            String line = null;
            while ((line = reader.readLine()) != null) {
                out.append(line + "\n");
            }

            output = out.toString().trim();
        } catch (UnsupportedEncodingException e) {
            output = null;
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
        }
        return output;
    }

    /**
     * Fetches url with no initial cookie and follows 302s like post. Unlike post, a redirect
     * without Set-Cookie reuses the cookie from the previous redirect. Title and body are assigned
     * after the try, so they stay null unless a 200 response was read.
     */
    public static LoginResult get(String url) {
        HttpURLConnection conn = null;
        LoginResult response = new LoginResult();
        String html = null;
        String setCookie = null;

        try {
            conn = openConnection(url, METHOD_GET, null, FORM_CONTENT_TYPE);
            conn.connect();

            int statusCode = conn.getResponseCode();
            LogWriter.log("http response Code: " + statusCode);
            int redirectTimes = 0;
            // Cookie carried over from the previous redirect
            String cookie = null;

            while (redirectTimes < MAX_REDIRECTS) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    LogWriter.log("HTTP 200 - OK.");
                    setCookie = conn.getHeaderField("Set-Cookie");
                    html = readStream(conn.getInputStream(), CHARSET);
                    break;
                } else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String urlLocation = conn.getHeaderField("Location");
                    String redirectCookie = conn.getHeaderField("Set-Cookie");
                    if (redirectCookie == null) {
                        redirectCookie = cookie;
                    }

                    LogWriter.log("HTTP 302 - redirect: " + urlLocation);
                    conn.disconnect();
                    conn = openConnection(urlLocation, METHOD_GET, redirectCookie, FORM_CONTENT_TYPE);
                    conn.connect();
                    statusCode = conn.getResponseCode();
                    // Remembered so the next redirect can fall back to it if that response sends
                    // no Set-Cookie.
                    cookie = redirectCookie;
                    redirectTimes++;
                } else {
                    LogWriter.log("Processing HTTP " + statusCode);
                    html = null;
                    setCookie = null;
                    break;
                }
            }

            if (redirectTimes == MAX_REDIRECTS) {
                LogWriter.log("HTTP 302 redirect more than " + MAX_REDIRECTS + " times.");
                response.setError(new ProtocolException("Too many 302 redirects"));
            }

            response.setStatus(statusCode);
            // Holds the host of the last URL requested, after any redirects.
            response.setMessage(conn.getURL().getHost());
            response.setUrl(conn.getURL());
        } catch (KeyManagementException e) {
            response.setError(e);
        } catch (NoSuchAlgorithmException e) {
            response.setError(e);
        } catch (NullPointerException e) {
            response.setError(e);
        } catch (MalformedURLException e) {
            response.setError(e);
        } catch (SocketTimeoutException e) {
            response.setError(e);
        } catch (IOException e) {
            response.setError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        response.setTitle(html);
        response.setBody(setCookie);

        return response;
    }

    private static String normalizeUrl(String s) {
        if (!TextUtils.isEmpty(s)
                && !(s.startsWith(HTTPS_PREFIX) || s.startsWith(HTTP_PREFIX))) {
            return HTTP_PREFIX + s;
        }
        return s;
    }
}
