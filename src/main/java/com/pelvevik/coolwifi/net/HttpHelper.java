/*
 * Keeps two lazily created HTTP clients for the whole process, one AsyncClient and one SyncClient,
 * and sends GET and POST calls to them. Each client is built once from the application context. It
 * then gets an SSL socket factory that trusts a single server certificate. The retry and timeout
 * setters change the shared client, so their values stay in force for every later call on it. The
 * WithDefaults methods reset the SyncClient to default limits before each request. configureClient
 * is the constructor setup that both client classes share.
 */
package com.pelvevik.coolwifi.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pelvevik.android.util.net.ProxyConfig;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpHelper {
	private static final String TAG = "NetUtils";

	private HttpHelper() {
	}

    /**
     * Holds the AsyncClient instance, which only ensureAsyncClient creates.
     */
    private static SyncHttpClient asyncClient;
    private static com.loopj.android.http.AsyncHttpClient syncClient;

	/**
	 * Synchronized so that concurrent first calls create and configure one client, not two.
	 */
	private static synchronized void ensureAsyncClient() {
		if (asyncClient == null) {
            asyncClient = new AsyncClient(CoolWifi.getAppContext());
            installTrustCertificate(asyncClient);
		}
	}

	private static synchronized void ensureSyncClient() {
		if (syncClient == null) {
            syncClient = new SyncClient(CoolWifi.getAppContext());
            installTrustCertificate(syncClient);
		}
	}

	/**
	 * Each request method first calls its ensure method, so the static field is non-null before it
	 * is used.
	 */
	static void getAsync(String url, RequestParams params, com.loopj.android.http.ResponseHandlerInterface handler) {
		ensureAsyncClient();
		asyncClient.get(url, params, handler);
	}

	static void postAsync(String url, RequestParams params, com.loopj.android.http.ResponseHandlerInterface handler) {
		ensureAsyncClient();
		asyncClient.post(url, params, handler);
	}

	static void getSync(String url, RequestParams params, com.loopj.android.http.ResponseHandlerInterface handler) {
		ensureSyncClient();
		syncClient.get(url, params, handler);
	}

	static void postSync(String url, RequestParams params, com.loopj.android.http.ResponseHandlerInterface handler) {
		ensureSyncClient();
		syncClient.post(url, params, handler);
	}

	// Trusts the server certificate from app-private storage if configured there, else the bundled one.
	private static void installTrustCertificate(com.loopj.android.http.AsyncHttpClient client) {
		// After the first branch, input is still null when the custom file name is empty or the
		// file is missing, not a regular file or unreadable. The bundled asset is then used
		// instead.
		InputStream input = null;
		try {
			if (!TextUtils.isEmpty(CoolWifi.serverCert)) {
				File serverCert = new File(CoolWifi.getAppContext().getFilesDir(),
						CoolWifi.serverCert);
				if (serverCert.exists() && serverCert.isFile() && serverCert.canRead()) {
					input = new FileInputStream(serverCert);
				}
			}
			if (input == null) {
				AssetManager assetManager = CoolWifi.getAppContext().getAssets();
				input = assetManager.open("server.crt");
			}
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Certificate myCert = factory.generateCertificate(input);
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			// load(null, null) sets up an empty in-memory store. Without it, setCertificateEntry
			// would throw KeyStoreException on an unloaded store.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("trust", myCert);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new CustomTrustManager(keyStore) },
					new SecureRandom());
			// Reached only when every step above succeeded. An exception in any of them skips this
			// line and leaves the client's existing socket factory in place.
			client.setSSLSocketFactory(new cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory(context));
		} catch (IOException ioe) {
		} catch (KeyManagementException kme) {
		} catch (NoSuchAlgorithmException nsae) {
		} catch (KeyStoreException kse) {
		} catch (CertificateException ce) {
		} finally {
			// Runs on every path, including when opening failed and input is still null.
			KeyboardUtils.closeQuietly((Closeable) input);
		}
	}

	/**
	 * Negative retries become 5 and a non-positive timeout becomes 1500, but a retry count of 0 is
	 * kept. For example, (-1, -1) becomes setMaxRetriesAndTimeout(5, 1500).
	 */
	private static void applyRetryAndTimeout(com.loopj.android.http.AsyncHttpClient client, int retries, long timeout) {
		if (retries < 0) {
			retries = 5;
		}
		if (timeout <= 0) {
			timeout = 1500;
		}
		client.setMaxRetriesAndTimeout(retries, (int) timeout);
	}

	static void setRetryAndTimeout(int retries, long timeout) {
		ensureAsyncClient();
		applyRetryAndTimeout(asyncClient, retries, timeout);
	}

	static void setSyncRetryAndTimeout(int retries, long timeout) {
		ensureSyncClient();
		applyRetryAndTimeout(syncClient, retries, timeout);
	}

	/**
	 * A non-positive timeout becomes 10000, so 0 and -1 both apply setTimeout(10000).
	 */
	private static void applySocketTimeout(com.loopj.android.http.AsyncHttpClient client, long timeout) {
		if (timeout <= 0) {
			timeout = 10000;
		}
		client.setTimeout((int) timeout);
	}

	static void setSocketTimeout(long timeout) {
		ensureAsyncClient();
		applySocketTimeout(asyncClient, timeout);
	}

	static void setSyncSocketTimeout(long timeout) {
		ensureSyncClient();
		applySocketTimeout(syncClient, timeout);
	}

    /**
     * Uses the given proxy config, or one built from the context when none is given. It sets the
     * proxy only when a host is present and the user agent only when that is non-empty.
     */
    static boolean configureClient(com.loopj.android.http.AsyncHttpClient client, Context context, String userAgent,
                                   ProxyConfig proxyConfig) {
        ProxyConfig config = proxyConfig;
        if (config == null) {
            config = new ProxyConfig(context);
        }
        String host = config.getHost();
        String port = config.getPort();
        if (host != null && host.length() > 0) {
            // When a host is set, port must be a decimal string. Otherwise Integer.parseInt throws
            // NumberFormatException out of the client constructor.
            client.setProxy(host, Integer.parseInt(port));
        }
        if (!TextUtils.isEmpty(userAgent)) {
            client.setUserAgent(userAgent);
        }
        // Returns the config's enabled flag whether or not setProxy ran above.
        return config.isEnabled();
    }

	/**
	 * applyDefaultSettings also creates syncClient through setSyncRetryAndTimeout, which is why
	 * syncClient can be used directly on the next line.
	 */
	public static void getSyncWithDefaults(String url, RequestParams params, com.loopj.android.http.ResponseHandlerInterface handler) {
		applyDefaultSettings();
		syncClient.get(url, params, handler);
	}

	public static void postSyncWithDefaults(String url, RequestParams params, com.loopj.android.http.ResponseHandlerInterface handler) {
		applyDefaultSettings();
		syncClient.post(url, params, handler);
	}

	/**
	 * Resets the shared SyncClient to 5 retries, a 1500 retry timeout and a 10000 socket timeout.
	 * These values also override any earlier setSync calls for all later requests.
	 */
	private static void applyDefaultSettings() {
		setSyncRetryAndTimeout(-1, -1);
		setSyncSocketTimeout(0);
	}
}
