// Stand-in for a CMCC-style captive portal (the www.baidu.com probe, the AC redirect page, the cmcccs login/logout portal), reached through Java's http.proxyHost/http.proxyPort.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A loopback HTTP proxy target that plays the AC, the portal and, once logged in, the Internet.
 * <pre>
 *   CmccPortal p = CmccPortal.start(0);
 *   System.setProperty("http.proxyHost", "127.0.0.1");
 *   System.setProperty("http.proxyPort", String.valueOf(p.port()));
 *   p.stop();
 * </pre>
 * Offline, GET http://www.baidu.com answers the AC page (hidden wlanacname, wlanuserip,
 * portalurl); portalurl is this portal's login page, marked {@code <!--cmcccs|login_req|...-->},
 * with form "loginform" posting to /login. POST /login with USER and PWD answers
 * {@code <!--cmcccs|login_res|code|desc|...-->} (0 = online, 1 = wrong user or password) and, on
 * success, a "loginform" whose action is /logout. POST /logout answers
 * {@code <!--cmcccs|offline_res|code|desc|...-->}. Online, the probe answers a www.baidu.com page.
 * Pages are gb2312 like the real ones. Clients are told apart by wlanuserip, else by address.
 */
public final class CmccPortal {

    public static final String HOST = "portal.cmcc.example";
    private static final Charset GB = Charset.forName("gb2312");

    private final HttpServer server;
    private final Http.Front front;
    private final Map<String, String> accounts = new HashMap<>();  // user -> password
    private final Map<String, String> online = new HashMap<>();    // client ip -> user

    private CmccPortal(int port) throws IOException {
        server = Http.server(0);
        server.createContext("/", this::handle);
        accounts.put("13800000000", "123456");
        server.start();
        // Only an online client gets through to other servers; an offline one sees the portal.
        front = new Http.Front(port, server.getAddress().getPort(), server.getAddress().getPort(), this::isOnline);
    }

    public static CmccPortal start(int port) throws IOException {
        return new CmccPortal(port);
    }

    public int port() {
        return front.port();
    }

    public void stop() {
        front.close();
        server.stop(0);
    }

    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public synchronized boolean isOnline(String clientIp) {
        return online.containsKey(clientIp);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> f = Http.fields(ex, Charset.forName("UTF-8"));
        String ip = f.getOrDefault("wlanuserip", ex.getRemoteAddress().getAddress().getHostAddress());
        String page;
        synchronized (this) {
            if (path.startsWith("/login") && HOST.equals(host)) {
                String user = f.get("USER");
                boolean ok = user != null && accounts.containsKey(user) && accounts.get(user).equals(f.get("PWD"));
                if (ok) {
                    online.put(ip, user);
                    ex.getResponseHeaders().add("Set-Cookie", "portal=" + Integer.toHexString(ip.hashCode()) + "; Path=/");
                    page = Http.html("Online", "<!--cmcccs|login_res|0|Login succeeded|" + Http.esc(user)
                            + "|http://" + HOST + "/selfhelp|http://" + HOST + "/product|http://" + HOST + "/password-->"
                            + "<form name=\"loginform\" action=\"http://" + HOST + "/logout\" method=\"post\">"
                            + hidden("wlanuserip", ip) + hidden("wlanacname", f.getOrDefault("wlanacname", "ac1"))
                            + hidden("actiontype", "") + "<input type=\"submit\" value=\"Logout\"></form>");
                } else {
                    page = Http.html("Login failed", "<!--cmcccs|login_res|1|Wrong user name or password||||-->");
                }
            } else if (path.startsWith("/logout") && HOST.equals(host)) {
                boolean was = online.remove(ip) != null;
                page = Http.html("Offline", "<!--cmcccs|offline_res|" + (was ? "0|Logged out" : "1|Not online") + "||||-->");
            } else if (path.startsWith("/portal") && HOST.equals(host)) {
                page = Http.html("CMCC portal", "<!--cmcccs|login_req|" + Http.esc(f.getOrDefault("wlanacname", ""))
                        + "|" + Http.esc(f.getOrDefault("ssid", "")) + "|||||-->"
                        + "<form name=\"loginform\" action=\"http://" + HOST + "/login\" method=\"post\">"
                        + hidden("wlanuserip", f.getOrDefault("wlanuserip", ip)) + hidden("wlanacname", f.getOrDefault("wlanacname", "ac1"))
                        + hidden("actiontype", "") + "<input type=\"text\" name=\"USER\" value=\"\">"
                        + "<input type=\"password\" name=\"PWD\" value=\"\"><input type=\"submit\" value=\"Login\"></form>");
            } else if (online.containsKey(ip)) {
                page = Http.html("Baidu", "<a href=\"http://www.baidu.com/\">www.baidu.com</a>");
            } else {
                page = Http.html("Redirect", "<form name=\"redirect\" action=\"http://" + HOST + "/portal\" method=\"get\">"
                        + hidden("wlanacname", "ac1") + hidden("wlanuserip", ip)
                        + hidden("portalurl", "http://" + HOST + "/portal") + "</form>");
            }
        }
        // One request per connection: the front mends only a connection's first request line.
        ex.getResponseHeaders().set("Connection", "close");
        Http.send(ex, 200, "text/html; charset=gb2312", page, GB);
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + Http.esc(value) + "\">";
    }
}
