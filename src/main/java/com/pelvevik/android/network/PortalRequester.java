/*
 * Sends two follow-up requests to the host of a login result's URL and logs the HTTP status of
 * each.
 */
package com.pelvevik.android.network;

import com.pelvevik.android.portal.LoginResult;

import java.net.URL;

public class PortalRequester {

    private PortalRequester() {
    }

    /**
     * Returns false only for a null result; otherwise both requests are sent and true is returned
     * whatever status comes back.
     */
    public static boolean sendPortalRequests(LoginResult result) {
        if (result != null) {
            // The random rid makes each setportal URL differ between calls.
            final String setportalUrl = "/cgi-bin/setportal?rid=" + Math.random();
            URL origin = result.getUrl();
            LogWriter.log("Setportal HTTP Response:"
                    + HttpRequests.post(buildUrl(origin, setportalUrl), "", null).getStatus());

            final String countingUrl = "/cgi-bin/counting?rid=0&rtype=2";
            LogWriter.log("Counting HTTP Response:"
                    + HttpRequests.get(buildUrl(origin, countingUrl)).getStatus());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps origin's scheme, host and explicit port (getPort gives -1 when none is set) and drops
     * its path and query before appending path.
     */
    private static String buildUrl(URL origin, String path) {
        StringBuffer url = new StringBuffer();
        url.append(origin.getProtocol()).append("://");
        url.append(origin.getHost());
        int port = origin.getPort();
        if (port > 0) {
            url.append(":").append(port);
        }
        if (!path.startsWith("/")) {
            url.append("/");
        }
        url.append(path);
        return url.toString();
    }
}
