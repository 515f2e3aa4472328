// Stand-in for a Srun campus gateway: /cgi-bin/do_login, do_logout, force_logout, srun_portal, rad_user_info over HTTP, the UDP keep-alive on port 3335, and, used as the HTTP proxy, the gate that holds a client back until it logs in.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * <pre>
 *   SrunGateway g = SrunGateway.start(0, 3335);   // HTTP on g.port(), UDP keep-alive on 3335
 *   g.stop();
 * </pre>
 * The app builds {@code http://<host>/cgi-bin/...} from the gateway host of its Srun Wi-Fi config
 * (asset "config" or the operator_wifi preset, field "portal"), and sends the keep-alive to
 * {@code <host>:3335} (fixed in ClientAuth). With http.proxyHost/Port at this port,
 * http.nonProxyHosts="" and the host resolving to this machine, HTTP and UDP both arrive here.
 * As the proxy, it passes a request for another loopback server only from a client address with
 * an account online; before login (and after logout) any other page answers this gateway's
 * notice, as a gateway intercepts a client's traffic until it logs in.
 * do_login (username, password XOR-coded with the minute as SrunUtils.encrypt does, or plain):
 * "uid,0,dataQuota,timeQuota,0" on success, "password_error" or "user_not_found", and
 * "time_error@serverSeconds" when the password is right for another minute.
 * srun_portal action=login answers "login_ok" or "password_error"; action=logout "logout_ok".
 * rad_user_info answers "uid,user,login_time,0,0,0,dataUsed,timeUsed" or "not_online".
 * A /cgi-bin/ reply goes gzip-compressed to a client that asks for gzip (Accept-Encoding).
 * A UDP packet with the 8-byte little-endian uid counts as a keep-alive (see keepAlives()).
 */
public final class SrunGateway {

    private final HttpServer server;
    private final Http.Front front;
    private final DatagramSocket udp;
    private final Map<String, String> accounts = new HashMap<>();   // user -> password
    private final Map<String, Long> uids = new HashMap<>();         // user -> uid
    private final Map<Long, Long> online = new HashMap<>();         // uid -> login time (s)
    private final Map<Long, Integer> keepAlives = new HashMap<>();  // uid -> packets
    private final Map<Long, String> clients = new HashMap<>();      // uid -> client address

    private SrunGateway(int port, int udpPort) throws IOException {
        server = Http.server(0);
        server.createContext("/cgi-bin/", this::handle);
        server.createContext("/", this::intercept);
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
        addAccount("student", "123456");
        Thread t = new Thread(this::receive, "standin-srun-udp");
        t.setDaemon(true);
        t.start();
        server.start();
        front = new Http.Front(port, server.getAddress().getPort(), server.getAddress().getPort(), this::passes);
    }

    public static SrunGateway start(int port, int udpPort) throws IOException {
        return new SrunGateway(port, udpPort);
    }

    public int port() {
        return front.port();
    }

    public void stop() {
        front.close();
        server.stop(0);
        udp.close();
    }

    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
        uids.putIfAbsent(user, 1000L + uids.size() + 1);
    }

    public synchronized int keepAlives(long uid) {
        return keepAlives.getOrDefault(uid, 0);
    }

    public synchronized boolean isOnline(String user) {
        return uids.containsKey(user) && online.containsKey(uids.get(user));
    }

    /** Whether an account is online from this client address: only its requests pass on to other servers. */
    private synchronized boolean passes(String client) {
        for (Long uid : online.keySet()) {
            if (client.equals(clients.get(uid))) {
                return true;
            }
        }
        return false;
    }

    private void intercept(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Connection", "close");
        Http.send(ex, 200, "text/html; charset=utf-8", Http.html("Srun gateway",
                "Log in at the campus gateway to reach the Internet."), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String client = ex.getRemoteAddress().getAddress().getHostAddress();
        Map<String, String> f = Http.fields(ex, StandardCharsets.UTF_8);
        String user = f.getOrDefault("username", "");
        String reply;
        synchronized (this) {
            String pwd = accounts.get(user);
            long now = System.currentTimeMillis() / 1000;
            Long uid = uids.get(user);
            switch (path) {
                case "/cgi-bin/do_login":
                    if (pwd == null) {
                        reply = "user_not_found";
                    } else if (pwd.equals(f.get("password")) || encrypt(pwd, now / 60).equals(f.get("password"))) {
                        online.put(uid, now);
                        clients.put(uid, client);
                        reply = uid + ",0,1073741824,36000,0";
                    } else if (rightAnotherMinute(pwd, f.get("password"), now)) {
                        reply = "time_error@" + now;
                    } else {
                        reply = "password_error";
                    }
                    break;
                case "/cgi-bin/force_logout":
                    reply = pwd != null && pwd.equals(f.get("password")) && online.remove(uid) != null ? "logout_ok"
                            : pwd != null && pwd.equals(f.get("password")) ? "not_online" : "password_error";
                    break;
                case "/cgi-bin/do_logout": {
                    Long id = parse(f.get("uid"));
                    reply = id != null && online.remove(id) != null ? "logout_ok" : "not_online";
                    break;
                }
                case "/cgi-bin/srun_portal":
                    if ("login".equals(f.get("action"))) {
                        if (pwd != null && pwd.equals(f.get("password"))) {
                            online.put(uid, now);
                            clients.put(uid, client);
                            reply = "login_ok";
                        } else {
                            reply = pwd == null ? "user_not_found" : "password_error";
                        }
                    } else {
                        Long id = parse(f.get("uid"));
                        boolean out = id != null && online.remove(id) != null
                                || pwd != null && pwd.equals(f.get("password")) && online.remove(uid) != null;
                        reply = out ? "logout_ok" : "not_online";
                    }
                    break;
                case "/cgi-bin/rad_user_info":
                    reply = "not_online";
                    for (Map.Entry<String, Long> e : uids.entrySet()) {
                        Long since = online.get(e.getValue());
                        if (since != null) {
                            reply = e.getValue() + "," + e.getKey() + "," + since + ",0,0,0,"
                                    + keepAlives.getOrDefault(e.getValue(), 0) * 1024 + "," + (now - since);
                        }
                    }
                    break;
                default:
                    reply = "unknown";
            }
        }
        // One request per connection: the front mends only a connection's first request line.
        ex.getResponseHeaders().set("Connection", "close");
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(reply.getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            Http.sendBytes(ex, "text/plain", zipped.toByteArray());
        } else {
            Http.send(ex, 200, "text/plain", reply, StandardCharsets.UTF_8);
        }
    }

    private static boolean rightAnotherMinute(String pwd, String sent, long now) {
        for (long m = now / 60 - 1440; m <= now / 60 + 1440; m++) {
            if (encrypt(pwd, m).equals(sent)) {
                return true;
            }
        }
        return false;
    }

    /** SrunUtils.encrypt with key = the minute number. */
    static String encrypt(String source, long minute) {
        String key = Long.toString(minute);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            int num = key.charAt(key.length() - i % key.length() - 1) ^ source.charAt(i);
            char low = (char) ((num & 0x0F) + 0x36);
            char high = (char) (((num >> 4) & 0x0F) + 0x63);
            out.append(i % 2 == 0 ? "" + low + high : "" + high + low);
        }
        return out.toString();
    }

    private static Long parse(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void receive() {
        byte[] buf = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (p.getLength() >= 8) {
                    long uid = ByteBuffer.wrap(buf, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
                    synchronized (this) {
                        if (online.containsKey(uid)) {
                            keepAlives.merge(uid, 1, Integer::sum);
                        }
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
