// Stand-in for the app's own server (CoolWifi.apiHost): the ?action= JSON API over HTTP and HTTPS, plus the plain web pages the app opens on that host.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

import static standin.Http.dbl;
import static standin.Http.json;
import static standin.Http.num;
import static standin.Http.obj;
import static standin.Http.str;
import static standin.Http.sub;

/**
 * The app's API on loopback, state in memory.
 * <pre>
 *   ApiServer s = ApiServer.start(0);          // HTTP and HTTPS on s.port()
 *   CoolWifi.apiHost = s.host();               // "127.0.0.1:&lt;port&gt;/"
 *   s.stop();
 * </pre>
 * apiHost is one host:port for http:// and https:// alike, so the port is a small front that
 * hands a TLS connection to the HTTPS server (certificate stubs/standin/server.p12, its PEM is
 * assets/server.crt, which the app pins) and any other to the HTTP server.
 * Request: {@code ?action=<name>} (module "discovery" with data {game|video:{...}}), form field
 * {@code data=<JSON>}, identity in the query ({@code uid}, {@code login=<type>_<user_id>}).
 * Reply: {@code {errno,errmsg,timestamp,requestid,data:{<action>:{[key:]{status,version,msg,dataset}}}}};
 * errno 2008 = login required. Values the app sends through KeyboardUtils.encode/decode/encrypt/
 * decrypt go through the four codec fields, which the start sets to the app's own functions.
 */
public final class ApiServer {

    /**
     * Value put in the envelope's errno when dispatch sees an action from its login-required list
     * without a matching login; the body under data is then an empty object, not a status map.
     */
    public static final int ERR_LOGIN_REQUIRED = 2008;

    /** KeyboardUtils.encode / decode / encrypt / decrypt as the app has them. */
    public volatile UnaryOperator<String> encode = Http::urlEncode;
    /**
     * The four codecs are volatile, so a test thread may swap them while server threads use them;
     * tryDecode catches what this URL decoder throws on a malformed escape and returns the input
     * unchanged.
     */
    public volatile UnaryOperator<String> decode = s -> java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    /**
     * Applied to the verify code in getverifycode's reply and to the key in the GET_KEY push.
     */
    public volatile UnaryOperator<String> encrypt = Http::base64;
    /**
     * Base64 input that does not decode makes this throw; tryDecrypt then falls back to tryDecode.
     */
    public volatile UnaryOperator<String> decrypt =
            s -> new String(java.util.Base64.getDecoder().decode(s), StandardCharsets.UTF_8);

    private final HttpServer http;
    private final HttpsServer https;
    /**
     * Listens on the port clients use and forwards each connection to the internal HTTP or HTTPS
     * port, both picked by the system.
     */
    private final Http.Front front;
    /**
     * One counter for request ids, user ids, session ids, order ids, message ids and video
     * sessions; it starts at 10000, so the seeded account, created first, gets user id 10001.
     */
    private final AtomicLong ids = new AtomicLong(10000);
    /**
     * Unseeded; draws the verify codes and the portal tokens.
     */
    private final Random random = new Random();
    /**
     * Built once in the field initialiser and reused for every .png and .apk path and inside the
     * splash zip.
     */
    private final byte[] png = solidPng();

    /** Every action received, in order. */
    public final List<String> actions = java.util.Collections.synchronizedList(new ArrayList<>());

    // ---- state ----
    static final class User {
        /**
         * nickname starts empty, and invitehis then shows the account name instead; userId comes
         * from the shared id counter.
         */
        String userId, account, nickname = "", gender = "0", avatarUrl = "", inviteCode, inviter;
        /**
         * type is the account-type code also used as the prefix of the login value; shareNum grows
         * on apshare and on a rewarded socialshare, inviteNum on each registration that uses this
         * user's invite code.
         */
        int type, shareNum, inviteNum;
        /**
         * pwdHash is compared verbatim with the password field the client sends, so register and
         * accpwdupdate store what was sent, while addAccount and accpwdreset2 compute it with
         * passwordHash; token keeps the last third-party token.
         */
        String pwdHash, token;
        /**
         * Local date of the last check-in, written by both the checkin action and the check-in
         * page, so either one uses up the day.
         */
        LocalDate checkedIn;
        /**
         * Keyed by account type, so a second accbind of the same type replaces the first; accbind
         * stores the account in both slots.
         */
        final Map<Integer, String[]> bindings = new LinkedHashMap<>(); // type -> {user_id, account_name}
        /**
         * Requests with a valid login read and change this wallet; requests without one use the
         * per-device wallets instead.
         */
        final Wallet wallet = new Wallet();
        /**
         * Newest first, because credittrade inserts at index 0.
         */
        final List<Map<String, Object>> orders = new ArrayList<>();
        /**
         * Channel id to the flag sent by videosubscribe.
         */
        final Map<String, Integer> subs = new LinkedHashMap<>();
        /**
         * Accounts that registered with this user's invite code, in registration order.
         */
        final List<String> invited = new ArrayList<>();
    }

    /**
     * Same shape for user wallets and device wallets, so award, markhis and syncdown work for
     * either.
     */
    static final class Wallet {
        int credit, point;
        /**
         * History rows for markhis, added on each mark call.
         */
        final List<Object> marks = new ArrayList<>();
        /**
         * award pays a key only once per wallet, so this map turns every reward into a one-time
         * one, such as "register", "activate" or "lottery:" plus the day.
         */
        final Map<String, Long> rewards = new HashMap<>(); // reward key -> time
        /**
         * Each item carries a _time in epoch seconds, which syncdown filters on and strips.
         */
        final List<Map<String, Object>> syncItems = new ArrayList<>();
    }

    /**
     * Stored in aps under apUid(mac, ssid, security), so the same network reported with a
     * different security code becomes a separate entry.
     */
    static final class Ap {
        /**
         * The shared password; null means none is held.
         */
        String ssid, mac, key;
        int security;
        /**
         * NaN means no location is known; nearby leaves such entries out.
         */
        double lat = Double.NaN, lon = Double.NaN;
        /**
         * Summed and counted so speed() can report an integer mean.
         */
        long speedSum, speedCount;
        /**
         * Owner string to the mark's content; insertion order makes the first marker the one
         * reported as owner and as mark, and re-marking keeps that owner's place.
         */
        final Map<String, Map<String, Object>> marks = new LinkedHashMap<>(); // owner -> mark
        /**
         * Owner string to rating level; a level of 3 makes connectivity report the network as
         * blocked.
         */
        final Map<String, Integer> comments = new LinkedHashMap<>();       // owner -> level
    }

    /**
     * Keyed by account name; the credit ranking keeps this insertion order among equal scores
     * because List.sort is stable.
     */
    final Map<String, User> users = new LinkedHashMap<>();          // account -> user
    /**
     * Wallets for requests without a valid login, keyed by the decoded uid query value and created
     * on first use.
     */
    final Map<String, Wallet> devices = new HashMap<>();            // device uid -> wallet
    /**
     * Each device code can be activated only once, whichever device sends it.
     */
    final Map<String, String> activated = new HashMap<>();          // device code -> device uid
    /**
     * Entries stay after use, so a session's code can be checked again later.
     */
    final Map<String, String[]> verifyCodes = new HashMap<>();      // session_id -> {phone, code}
    final Map<String, Ap> aps = new LinkedHashMap<>();              // apuid -> AP
    /**
     * Commodity id to its map; credittrade changes amount in place, and the detail page reads the
     * same map.
     */
    final Map<String, Map<String, Object>> commodities = new LinkedHashMap<>();
    /**
     * The flash-sale type 0 is inserted at index 0 by seed, so it is listed first.
     */
    final List<Map<String, Object>> commodityTypes = new ArrayList<>();
    final List<Map<String, Object>> games = new ArrayList<>();
    final List<Map<String, Object>> videos = new ArrayList<>();
    final List<Map<String, Object>> channels = new ArrayList<>();
    final List<Map<String, Object>> explore = new ArrayList<>();
    final List<Map<String, Object>> offers = new ArrayList<>();
    final List<Map<String, Object>> pois = new ArrayList<>();
    /**
     * Public so a test can read the complaints sent by videocomplaint.
     */
    public final List<Map<String, Object>> complaints = new ArrayList<>();
    /**
     * Texts a phone would get by SMS; the default page prints them all.
     */
    final List<Map<String, Object>> messages = new ArrayList<>();
    /**
     * Key to {version, dataset}; the preset action sends the dataset only to clients with an older
     * version.
     */
    final Map<String, Object[]> presets = new LinkedHashMap<>();    // key -> {version, dataset}
    /**
     * Portal token to the device uid it was made for.
     */
    final Map<String, String> portalTokens = new HashMap<>();       // vtoken -> device uid
    Map<String, Object> activity;
    /**
     * Epoch seconds; splash and newevent report news only to clients whose last_query is older.
     */
    long activityUpdated, eventUpdated;

    /**
     * Both servers get system-chosen ports; the front must exist before seed, because seed builds
     * its links through page(), host() and the front's port.
     */
    private ApiServer(int port) throws IOException {
        http = Http.server(0);
        https = Http.httpsServer(0);
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        front = new Http.Front(port, http.getAddress().getPort(), https.getAddress().getPort());
        // Seeding runs before the HTTP and HTTPS servers start, so every request they serve sees
        // the seeded catalog and account.
        seed();
        http.start();
        https.start();
    }

    /** Starts HTTP and HTTPS on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        // Each call builds a fresh server with its own in-memory state.
        return new ApiServer(port);
    }

    public int port() {
        // The front's port, which clients use, not the internal HTTP or HTTPS port.
        return front.port();
    }

    /** The value for CoolWifi.apiHost: "127.0.0.1:&lt;port&gt;/". */
    public String host() {
        // The trailing slash lets page() append a path directly.
        return "127.0.0.1:" + port() + "/";
    }

    public void stop() {
        // The front closes first so no new connection is handed to a server that is stopping; both
        // servers then stop with no grace delay.
        front.close();
        http.stop(0);
        https.stop(0);
    }

    /** Adds an account (type 3 phone, 0 e-mail, as Account.TYPE_PHONE/TYPE_KUWIFI) that can log in with the password. */
    public synchronized void addAccount(String account, int type, String password) {
        // users.put replaces any earlier user under the same account, with a new user id and an
        // empty wallet.
        User u = newUser(account, type);
        // Stored in the hashed form the app sends, so a login with the plain password from the app
        // matches verbatim.
        u.pwdHash = passwordHash(account, password);
    }

    /** Sets one preset item (operator_wifi, banner ...) at a version above the app's own. */
    public synchronized void preset(String key, int version, Object dataset) {
        // Replaces any earlier entry for the key.
        presets.put(key, new Object[] {version, dataset});
    }

    /** AccountUtils.encryptPassword as the app calls it: md5(md5(base64(account) + reversed password)). */
    public static String passwordHash(String account, String password) {
        // The base64 text is trimmed before use and the password reversed, so "123456" is appended
        // as "654321"; the md5 hex is then taken twice.
        return Http.md5Hex(Http.md5Hex(Http.base64(account).trim()
                + new StringBuilder(password).reverse()));
    }

    /** AccessPointUid.computeUid: md5(base64(ssid)|security|reversed bssid). */
    public static String apUid(String mac, String ssid, long security) {
        // The mac is reversed character by character, so "00:11:22:33:44:01" is used as
        // "10:44:33:22:11:00"; the security value goes in as decimal text.
        return Http.md5Hex(Http.base64(ssid).trim() + "|" + security + "|"
                + new StringBuilder(mac).reverse());
    }

    // ---- seed data, plainest form ----
    private void seed() {
        // As the first user created, this account gets user id 10001 and logs in with login value
        // "3_10001".
        addAccount("13800000000", 3, "123456");
        users.get("13800000000").nickname = "Tester";
        String[][] types = {{"1", "Phone credit"}, {"2", "Gifts"}};
        for (String[] t : types) {
            commodityTypes.add(obj("type", Long.parseLong(t[0]), "name", t[1]));
        }
        // Prepended after the loop, so flash sale becomes the first type.
        commodityTypes.add(0, obj("type", 0L, "name", "Flash sale"));
        // Arguments are id, type, name, price in credit and stock.
        addCommodity("c1", 1, "Phone credit 10", 1000, 50);
        addCommodity("c2", 1, "Phone credit 30", 3000, 20);
        addCommodity("c3", 2, "Mug", 200, 5);
        // credittrade reports this flag as share.mandatory, so buying the mug asks for a share.
        commodities.get("c3").put("mandatory_share", 1L);
        addCommodity("c4", 0, "Flash sale mug", 0, 3);
        addCommodity("c5", 0, "Flash sale cap", 100, 3);
        // Current epoch seconds cut to the hour: at 10:25 the sale of c4 starts at 10:00 and runs
        // 7200 seconds to 12:00, so it is on sale at start; c5's sale begins as c4's ends.
        long hour = now() / 3600 * 3600;
        commodities.get("c4").putAll(obj("limited", 1L, "start_time", hour, "sell_duration", 7200L));
        // extra_info lists the fields the app asks for before buying; credittrade stores what
        // comes back as the order's comment.
        commodities.get("c4").put("extra_info", obj("hint", "Where to send it",
                "keys", List.of(obj("key", "phone", "label", "Phone"))));
        commodities.get("c5").putAll(obj("limited", 1L, "start_time", hour + 7200, "sell_duration", 7200L));
        // Three entries of each kind, with ids 1 to 3 and links on this host.
        for (int i = 1; i <= 3; i++) {
            games.add(obj("id", "g" + i, "name", "Game " + i, "play_url", page("game/" + i),
                    "detail_url", page("game/" + i), "description", "Game number " + i,
                    "image", page("img/game" + i + ".png"), "rating", 4.0));
            videos.add(obj("id", "v" + i, "title", "Video " + i, "summary", "Video number " + i,
                    "thumbnail", page("img/video" + i + ".png"), "url", page("video/" + i),
                    "share_url", page("video/" + i), "source", "stand-in", "hit", "0"));
            channels.add(obj("id", "ch" + i, "name", "Channel " + i,
                    "thumbnail", page("img/channel" + i + ".png"), "count", 3L, "lock", 0L));
            // Offer i pays 100 times i credit and 10 points through creditwallconfirm; only offer
            // 2 has type 1.
            offers.add(obj("id", "o" + i, "pkg_name", "com.example.offer" + i, "version_code", 1L,
                    "download_url", page("apk/offer" + i + ".apk"), "detail_url", page("creditwall/detail/o" + i),
                    "name", "Offer " + i, "description", "Install and open", "image",
                    page("img/offer" + i + ".png"), "rating", 4.5, "credit", 100L * i, "point", 10L,
                    "activate_time", 60L, "type", i == 2 ? 1L : 0L)); // type: 0 game, 1 app
        }
        // Intent URI prefix for the explore item, which opens the turntable page inside the app's
        // browser activity; the page URL is inserted before ";end".
        String browser = "intent:#Intent;component=com.pelvevik.coolwifi/.WebBrowserActivity;S.url=";
        explore.add(obj("type", 1L, "title", "Events", "image", page("img/explore.png"), "command", "",
                "number", 1L, "items", List.of(obj("title", "Turntable", "image", page("img/turntable.png"),
                        "command", browser + page("activity/turntable/") + ";end"))));
        pois.add(obj("name", "Coffee shop", "source_id", "p1", "source_type", 1L, "latitude", 39.9087,
                "longitude", 116.3975, "address", "1 Main Street", "votes", 0L));
        // Each row is {ssid, security, password, mac}; an empty password becomes null, meaning the
        // server holds no key.
        String[][] hotspots = {{"CMCC", "0", "", "00:11:22:33:44:01"}, {"Cafe", "2", "coffee123", "00:11:22:33:44:02"},
                {"Library", "2", "", "00:11:22:33:44:03"}};
        for (int i = 0; i < hotspots.length; i++) {
            Ap ap = ap(hotspots[i][3], hotspots[i][0], Integer.parseInt(hotspots[i][1]));
            ap.key = hotspots[i][2].isEmpty() ? null : hotspots[i][2];
            // Each hotspot sits 0.001 degree further north and east than the one before, so all
            // fall inside a small nearby region.
            ap.lat = 39.908 + i * 0.001;
            ap.lon = 116.397 + i * 0.001;
        }
        // All presets start at version 1, so a client that reports 0 for a key receives its
        // dataset.
        preset("location", 1, obj("ess_range", 100L));
        preset("verify_code", 1, obj("sms_pattern", "code\\D*\\d{4,6}", "code_pattern", "\\d{4,6}"));
        preset("invite", 1, obj("title", "CoolWifi", "content", "Free Wi-Fi with CoolWifi",
                "url", page("invite"), "client_desc", "Invite friends, earn credit", "help_url", page("invite/help")));
        preset("banner", 1, obj("explore", List.of(obj("img_url", page("img/banner1.png"), "command", obj()),
                obj("img_url", page("img/banner2.png"), "command", obj()))));
        preset("credit_wall_disable", 1, obj("items", List.of()));
        activity = obj("url", page("activity/turntable/"), "title", "Turntable");
        // Both times are set to the seed time, so a client with last_query 0 is told of a splash
        // and a new event.
        activityUpdated = now();
        eventUpdated = now();
    }

    /**
     * Every commodity starts enabled, not limited and worth no points; seed changes the limited
     * ones afterwards.
     */
    private void addCommodity(String id, long type, String name, long price, long amount) {
        commodities.put(id, obj("id", id, "type", type, "name", name, "desc", name, "image",
                page("img/" + id + ".png"), "enable", 1L, "amount", amount, "price", price, "point", 0L,
                "limited", 0L));
    }

    private String page(String path) {
        // Links always use plain http, although the same port also takes HTTPS.
        return "http://" + host() + path;
    }

    private static long now() {
        // Epoch seconds, the unit used for every timestamp and reward time here.
        return System.currentTimeMillis() / 1000;
    }

    // ---- request handling ----
    private static final class Req {
        Map<String, String> q;
        Map<String, Object> data;
        /**
         * rawData is the data form field as received; device is the decoded uid query value, or
         * empty when no uid is sent.
         */
        String rawData, device;
        /**
         * Null when the login value is missing or matches no user.
         */
        User user;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Requests without an action are web pages; their path and query pick what is served.
            Map<String, String> q = Http.fields(ex, StandardCharsets.UTF_8);
            String action = q.get("action");
            if (action == null) {
                servePage(ex, q);
                return;
            }
            // Recorded before dispatch, so failing and unknown actions appear in the list too.
            actions.add(action);
            Req r = new Req();
            r.q = q;
            r.rawData = q.getOrDefault("data", "");
            r.data = Http.parseObj(r.rawData);
            // Data that does not parse to any key although some was sent is decoded first and
            // parsed again, for clients that send it URL-encoded.
            if (r.data.isEmpty() && !r.rawData.isEmpty()) {
                r.data = Http.parseObj(tryDecode(r.rawData));
            }
            Map<String, Object> reply;
            // All reads and writes of state run under this lock, the same one addAccount and
            // preset take, so a test can change state between requests.
            synchronized (this) {
                r.device = q.containsKey("uid") ? tryDecode(q.get("uid")) : "";
                r.user = loggedIn(q.get("login"));
                reply = dispatch(action, r);
            }
            System.out.println("api stand-in: " + action + " -> errno " + reply.get("errno"));
            // The reply is serialised and sent after the lock is released.
            Http.send(ex, 200, "application/json; charset=utf-8", json(reply), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // A RuntimeException in parsing or dispatch becomes a 500 reply with the exception
            // text; IOException is thrown on to the HTTP server.
            e.printStackTrace();
            Http.send(ex, 500, "text/plain", String.valueOf(e), StandardCharsets.UTF_8);
        }
    }

    /**
     * The login value is "type_userId", for example "3_10001"; it splits at the first underscore
     * and needs a non-empty type, and the users are scanned in order for one with both parts
     * equal.
     */
    private User loggedIn(String login) {
        if (login == null) {
            return null;
        }
        String value = tryDecode(login);
        int sep = value.indexOf('_');
        for (User u : users.values()) {
            if (sep > 0 && value.substring(sep + 1).equals(u.userId)
                    && value.substring(0, sep).equals(String.valueOf(u.type))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> envelope(int errno, String errmsg, Map<String, Object> data) {
        // requestid comes from the shared counter, so each envelope gets a new one.
        return obj("errno", (long) errno, "errmsg", errmsg, "timestamp", now(),
                "requestid", Long.toString(ids.incrementAndGet()), "data", data);
    }

    /** {status, msg, dataset} for one action. */
    private static Map<String, Object> resp(int status, String msg, Object dataset) {
        // msg and dataset are left out when null; status is stored as a long, the number type the
        // other fields use.
        Map<String, Object> m = obj("status", (long) status);
        if (msg != null) {
            m.put("msg", msg);
        }
        if (dataset != null) {
            m.put("dataset", dataset);
        }
        return m;
    }

    private static Map<String, Object> ok(Object dataset) {
        return resp(0, null, dataset);
    }

    /**
     * The login check runs before any state is touched, so an anonymous request for these actions
     * changes nothing and gets errno 2008.
     */
    private Map<String, Object> dispatch(String action, Req r) {
        Map<String, Object> body;
        switch (action) {
            case "userinfo": case "checkin": case "accbind": case "accbindstatus": case "accupload":
            case "accpwdupdate": case "credittrade": case "tradeconfirm": case "orderlist":
            case "ordershare": case "getinvitecode": case "invitehis":
                if (r.user == null) {
                    return envelope(ERR_LOGIN_REQUIRED, "login required", obj());
                }
                break;
            default:
                break;
        }
        // discovery replies per module, game and video, each with its own status map; modules the
        // data does not name are left out.
        if ("discovery".equals(action)) {
            Map<String, Object> inner = new LinkedHashMap<>();
            if (r.data.containsKey("game")) {
                inner.put("game", page(games, sub(r.data, "game")));
            }
            if (r.data.containsKey("video")) {
                inner.put("video", video(sub(r.data, "video")));
            }
            body = inner;
        } else if ("preset".equals(action)) {
            // The data's version object names the preset keys the client holds and their versions.
            body = preset(sub(r.data, "version"));
        } else {
            body = answer(action, r);
            if (body == null) {
                // An action answer() does not know gives errno 1 and an empty data object.
                return envelope(1, "unknown action " + action, obj());
            }
        }
        // The body is placed under the action's name, for example data.userinfo.status for
        // userinfo.
        return envelope(0, "", obj(action, body));
    }

    /**
     * Each case returns one {status, msg, dataset} map, or null for an unknown action.
     */
    private Map<String, Object> answer(String action, Req r) {
        Map<String, Object> d = r.data;
        // Computed before the switch, so an anonymous request creates its device wallet even for
        // actions that never use it.
        Wallet w = wallet(r);
        switch (action) {
            case "activate": {
                // A missing code arrives as the text "null" through String.valueOf, which is
                // refused like an empty one.
                String code = tryDecode(String.valueOf(d.get("code")));
                if (code.isEmpty() || "null".equals(code)) {
                    return resp(1, "no device code", null);
                }
                if (activated.containsKey(code)) {
                    return resp(1, "already activated", null);
                }
                activated.put(code, r.device);
                // The reward key is the same for every code, so one wallet earns 100 credit and 10
                // points only once.
                return ok(award(w, "activate", 100, 10));
            }
            case "splash":
                // Sends the zip's URL when the client's last query is older than the activity;
                // otherwise an empty URL.
                return ok(obj("url", num(d, "last_query", 0) < activityUpdated ? page("splash/splash.zip") : ""));
            case "newevent":
                return ok(obj("new_event", num(d, "last_query", 0) < eventUpdated ? 1L : 0L));
            case "getactstatus":
                return ok(obj("updated_at", activityUpdated, "activity", activity));
            case "ping":
                return ok(obj("host", host()));
            // Items are copied and stamped with the current second; number counts every entry of
            // the list, including ones that are not objects and were skipped.
            case "syncup": {
                Map<String, Object> content = sub(d, "content");
                List<?> items = content.get("items") instanceof List ? (List<?>) content.get("items") : List.of();
                for (Object o : items) {
                    if (o instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
                        item.put("_time", now());
                        w.syncItems.add(item);
                    }
                }
                return ok(obj("number", (long) items.size()));
            }
            case "syncdown": {
                // The bound is inclusive, so an item stored in the same second as last_query is
                // sent again.
                long since = num(d, "last_query", 0);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> item : w.syncItems) {
                    if (num(item, "_time", 0) >= since) {
                        Map<String, Object> copy = new LinkedHashMap<>(item);
                        copy.remove("_time");
                        out.add(copy);
                    }
                }
                // The item list goes out as JSON text passed through the encode codec, not as an
                // array.
                return ok(obj("number", (long) out.size(), "items", encode.apply(json(out))));
            }
            case "apinfo": {
                // items comes as JSON text, possibly URL-encoded, describing networks by mac, ssid
                // and security.
                Object list = Http.parse(tryDecode(String.valueOf(d.get("items"))));
                List<Object> out = new ArrayList<>();
                if (list instanceof List) {
                    for (Object o : (List<?>) list) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> a = (Map<String, Object>) o;
                        String uid = apUid(str(a, "mac"), str(a, "ssid"), num(a, "security", 0));
                        Ap ap = aps.get(uid);
                        if (ap != null) {
                            // Networks the server does not know are left out, so the reply can
                            // hold fewer items than the request.
                            out.add(apDetail(uid, ap, owner(r)));
                        }
                    }
                }
                return ok(obj("items", out));
            }
            case "location": {
                Map<String, Object> res = obj("occupied", 0L, "marked", 0L);
                // apuid is looked up first; when it is not a known uid but an ssid is sent, the
                // apuid field is used as the mac to compute one.
                Ap ap = aps.get(String.valueOf(d.get("apuid")));
                if (ap == null && d.get("apuid") != null && d.get("ssid") != null) {
                    ap = aps.get(apUid(str(d, "apuid"), str(d, "ssid"), num(d, "security", 0)));
                }
                if (ap != null && !ap.marks.isEmpty()) {
                    // The first mark in insertion order decides the owner reported to every
                    // caller; marked says whether the caller has a mark there too.
                    Map.Entry<String, Map<String, Object>> first = ap.marks.entrySet().iterator().next();
                    res.put("occupied", 1L);
                    res.put("owner", obj("login", first.getKey(), "nickname", nickname(first.getKey()),
                            "mark", first.getValue().get("input_name")));
                    res.put("marked", ap.marks.containsKey(owner(r)) ? 1L : 0L);
                }
                List<Object> items = new ArrayList<>();
                // Returns the first limit places, 20 when none is asked, with no distance filter.
                long limit = num(d, "limit", 20);
                for (Map<String, Object> p : pois) {
                    if (items.size() < limit) {
                        items.add(p);
                    }
                }
                res.put("items", items);
                return ok(res);
            }
            case "nearby": {
                Map<String, Object> region = sub(d, "region");
                List<Object> items = new ArrayList<>();
                for (Ap ap : aps.values()) {
                    // Without a region every located network is sent; with one, a network outside
                    // its top, bottom, left and right bounds is skipped.
                    if (Double.isNaN(ap.lat) || !region.isEmpty() && (ap.lat > dbl(region, "top")
                            || ap.lat < dbl(region, "bottom") || ap.lon < dbl(region, "left")
                            || ap.lon > dbl(region, "right"))) {
                        continue;
                    }
                    // password is only a flag saying a key is held; the key itself is not sent
                    // here.
                    items.add(obj("ssid", ap.ssid, "security", (long) ap.security, "password",
                            ap.key != null ? 1L : 0L, "latitude", ap.lat, "longitude", ap.lon,
                            "mark", firstMark(ap), "speed", speed(ap)));
                }
                return ok(obj("items", items));
            }
            case "mark": {
                Map<String, Object> c = content(d);
                // Creates the network on first mention; the location is replaced only when the
                // content brings a latitude.
                Ap ap = ap(str(c, "mac"), str(c, "ssid"), (int) num(c, "security", 0));
                if (!Double.isNaN(dbl(c, "latitude"))) {
                    ap.lat = dbl(c, "latitude");
                    ap.lon = dbl(c, "longitude");
                }
                // Checked before the put, so only the first mark on a network is rewarded, and the
                // reward key per network limits it to once per wallet.
                boolean first = ap.marks.isEmpty();
                c.put("time", now());
                ap.marks.put(owner(r), c);
                // MyMarksActivity shows the time as it comes: a date and clock time.
                w.marks.add(obj("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                        "ssid", ap.ssid, "name", c.get("input_name")));
                // A mark tied to a place also adds that place to the list location returns.
                if (c.get("source_id") != null) {
                    pois.add(obj("name", c.get("name"), "source_id", c.get("source_id"), "source_type",
                            num(c, "source_type", 0), "latitude", ap.lat, "longitude", ap.lon,
                            "address", c.get("address"), "votes", 1L));
                }
                return ok(first ? award(w, "mark:" + apUid(ap.mac, ap.ssid, ap.security), 20, 2) : obj("credit", 0L, "point", 0L));
            }
            case "markhis":
                // Pages the caller's mark history with page and row, 20 rows by default.
                return page(w.marks, d);
            case "comment": {
                Map<String, Object> c = content(d);
                Ap ap = ap(str(c, "mac"), str(c, "ssid"), (int) num(c, "security", 0));
                // Each owner keeps one rating per network; "del" removes it and any other type
                // sets it, and comment_count is the number of owners who rated.
                if ("del".equals(d.get("type"))) {
                    ap.comments.remove(owner(r));
                } else {
                    ap.comments.put(owner(r), (int) num(c, "comment", 0));
                }
                return ok(obj("comment_count", (long) ap.comments.size()));
            }
            // Both actions update location and speed first; apshare then must bring a key, while
            // apupload may bring one or ask for the held key.
            case "apshare": case "apupload": {
                Map<String, Object> c = content(d);
                Ap ap = ap(str(c, "mac"), str(c, "ssid"), (int) num(c, "security", 0));
                if (!Double.isNaN(dbl(c, "latitude"))) {
                    ap.lat = dbl(c, "latitude");
                    ap.lon = dbl(c, "longitude");
                }
                // Only positive speeds count towards the mean.
                if (num(c, "speed", 0) > 0) {
                    ap.speedSum += num(c, "speed", 0);
                    ap.speedCount++;
                }
                String key = str(c, "key");
                if ("apshare".equals(action)) {
                    if (key == null) {
                        return resp(1, "no password to share", null);
                    }
                    // Sharing the key the server already holds gives status 1011 and no reward.
                    if (key.equals(ap.key)) {
                        return resp(1011, null, null);
                    }
                    ap.key = key;
                    if (r.user != null) {
                        r.user.shareNum++;
                    }
                    // The reward key is per network, so a wallet is paid once per network however
                    // often it shares a changed key.
                    return ok(award(w, "share:" + apUid(ap.mac, ap.ssid, ap.security), 50, 5));
                }
                if (key != null) {
                    ap.key = key;
                } else if (num(c, "password", 1) == 0 && ap.key != null) {
                    // The user asks for a key that the server holds (Unlock): it comes as the GET_KEY push.
                    com.umeng.message.PushAgent.deliver(json(obj("action", "GET_KEY", "data",
                            obj("apuid", apUid(ap.mac, ap.ssid, ap.security), "key", encrypt.apply(ap.key)))));
                }
                return ok(obj("credit", 0L, "point", 0L));
            }
            case "speedupload": case "unlockfailed": {
                // Each item names a network by mac and ssid, which creates it if new, or by apuid,
                // which only finds an existing one.
                Object items = content(d).get("items");
                int n = 0;
                if (items instanceof List) {
                    for (Object o : (List<?>) items) {
                        if (o instanceof Map) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> m = (Map<String, Object>) o;
                            Ap ap = m.get("mac") != null && m.get("ssid") != null
                                    ? ap(str(m, "mac"), str(m, "ssid"), (int) num(m, "security", 0))
                                    : aps.get(str(m, "apuid"));
                            if (ap != null && num(m, "speed", 0) > 0) {
                                ap.speedSum += num(m, "speed", 0);
                                ap.speedCount++;
                            }
                        }
                        // Counted for every list entry, including ones that are not objects or
                        // name no known network.
                        n++;
                    }
                }
                return ok(obj("number", (long) n));
            }
            case "credit": {
                // Ranks every user by wallet credit, highest first; device wallets do not take
                // part.
                List<Object[]> ranked = new ArrayList<>();
                for (User u : users.values()) {
                    ranked.add(new Object[] {u, u.wallet.credit});
                }
                ranked.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
                List<Object> items = new ArrayList<>();
                long myRank = 0;
                for (int i = 0; i < ranked.size(); i++) {
                    User u = (User) ranked.get(i)[0];
                    items.add(obj("login", u.type + "_" + u.userId, "nickname", u.nickname,
                            "credit", (long) u.wallet.credit, "rank", (long) i + 1));
                    if (u == r.user) {
                        // Stays 0 for an anonymous caller or one not found in the ranking.
                        myRank = i + 1;
                    }
                }
                return ok(obj("credit", (long) w.credit, "myrank", myRank, "items",
                        slice(items, num(d, "page", 0), num(d, "row", 10))));
            }
            case "checkin": {
                LocalDate today = LocalDate.now();
                // dispatch has already refused a missing login, so r.user is set; one check-in per
                // server-local calendar day, worth 5 points.
                if (today.equals(r.user.checkedIn)) {
                    return resp(1, "checked in today", obj("point", 0L, "next_point", 5L));
                }
                r.user.checkedIn = today;
                r.user.wallet.point += 5;
                return ok(obj("point", 5L, "next_point", 5L));
            }
            case "lottery": {
                // One draw a day per wallet; every other draw (the first included) wins 10 credit.
                String day = "lottery:" + LocalDate.now();
                if (w.rewards.containsKey(day)) {
                    // Once today's key is stored, further draws that day give status -1.
                    return resp(-1, "no chance left", obj("credit", 0L));
                }
                // Counts earlier lottery days only, since today's key is not stored yet: day one
                // has 0 earlier draws and wins 10 credit, day two has 1 and gets 0, and the key is
                // stored even for a zero win.
                long draws = w.rewards.keySet().stream().filter(k -> k.startsWith("lottery:")).count();
                return ok(award(w, day, draws % 2 == 0 ? 10 : 0, 0));
            }
            case "userinfo": {
                User u = r.user;
                // Every 100 points is one level: 250 points gives level 3 and 50 points to the
                // next.
                return ok(obj("credit", (long) u.wallet.credit, "point", (long) u.wallet.point,
                        "share_num", (long) u.shareNum, "invite_num", (long) u.inviteNum,
                        "level", (long) (u.wallet.point / 100 + 1), "upgrade_point",
                        (long) (100 - u.wallet.point % 100), "user_info_modify_state", "111"));
            }
            case "getverifycode": {
                // The phone comes through the decrypt codec; without an operation the code is for
                // registration and a taken number is refused, while "forget" needs an existing
                // account.
                String phone = tryDecrypt(String.valueOf(d.get("phone")));
                if (d.get("operation") == null && users.containsKey(phone)) {
                    return resp(1001, "phone already registered", null);
                }
                if ("forget".equals(d.get("operation")) && !users.containsKey(phone)) {
                    return resp(1002, "no such account", null);
                }
                // Six digits, zero-padded, so 42 becomes "000042".
                String code = String.format("%06d", random.nextInt(1000000));
                String session = Long.toString(ids.incrementAndGet());
                verifyCodes.put(session, new String[] {phone, code});
                messages.add(obj("phone", phone, "text", "CoolWifi code " + code));
                // The code is also returned to the client through the encrypt codec, and recorded
                // in messages as the SMS text.
                return ok(obj("verifycode", encrypt.apply(code), "session_id", session));
            }
            case "acclogin":
                return accLogin(d, r);
            case "accbind": {
                String account = str(d, "account");
                int type = (int) num(d, "account_type", 0);
                if (account == null) {
                    return resp(1, "no account", null);
                }
                // Only e-mail and phone types check a code, and only when a session_id is sent and
                // the bind type is not "change".
                if ((type == 0 || type == 3) && !"change".equals(d.get("type"))
                        && d.get("session_id") != null && !codeMatches(d, account)) {
                    return resp(1004, "wrong verify code", null);
                }
                // An e-mail or phone account already registered to another user cannot be bound.
                if (type == 0 || type == 3) {
                    User other = users.get(account);
                    if (other != null && other != r.user) {
                        return resp(1001, "account already bound", null);
                    }
                }
                r.user.bindings.put(type, new String[] {account, account});
                return ok(obj("account_name", account));
            }
            case "accbindstatus": {
                List<Object> items = new ArrayList<>();
                // Always reports these five types; the user's own type comes from the user record,
                // the rest from bindings.
                for (int type : new int[] {0, 1, 2, 3, 5}) {
                    String[] b = type == r.user.type ? new String[] {r.user.userId, r.user.account}
                            : r.user.bindings.get(type);
                    items.add(b == null ? obj("account_type", (long) type, "bind", 0L)
                            : obj("account_type", (long) type, "bind", 1L, "user_id", b[0], "account_name", b[1]));
                }
                return ok(obj("items", items));
            }
            case "accupload": {
                // Nickname and gender are set together whenever a nickname is sent.
                if (d.containsKey("nickname")) {
                    r.user.nickname = str(d, "nickname");
                    r.user.gender = str(d, "gender");
                }
                // A new avatar URL with the current second in its query makes the client fetch the
                // image again.
                if (r.q.containsKey("avatar")) {
                    r.user.avatarUrl = page("avatar/" + r.user.userId + ".png?v=" + now());
                }
                return ok(obj("avatar_url", r.user.avatarUrl));
            }
            case "accpwdupdate":
                // old_pwd is compared verbatim with the stored value; a user without a password,
                // such as a third-party one, always fails here.
                if (r.user.pwdHash == null || !r.user.pwdHash.equals(d.get("old_pwd"))) {
                    return resp(1003, "wrong password", null);
                }
                // Stored as sent, matching how acclogin compares passwords.
                r.user.pwdHash = str(d, "new_pwd");
                return ok(null);
            case "accpwdreset":
                // Only checks that the account exists; the change itself is made by accpwdreset2.
                return users.containsKey(str(d, "account")) ? ok(null) : resp(1002, "no such account", null);
            case "accpwdreset2": {
                User u = users.get(str(d, "account"));
                if (u == null) {
                    return resp(1002, "no such account", null);
                }
                if (!codeMatches(d, u.account)) {
                    return resp(1006, "wrong verify code", null);
                }
                // Unlike accpwdupdate, this takes the plain password and stores its hash through
                // passwordHash.
                u.pwdHash = passwordHash(u.account, str(d, "password"));
                return ok(null);
            }
            case "commoditytype":
                // Balances come from the caller's wallet, device or user, and recommend is an
                // empty credit wall section.
                return ok(obj("credit", (long) w.credit, "point", (long) w.point,
                        "number", (long) commodityTypes.size(), "items", commodityTypes,
                        "recommend", obj("title", "Credit wall", "icon", page("img/recommend.png"), "items", List.of())));
            case "commoditylist": {
                List<Object> list = ofType(commodities.values(), d);
                // With a page field the list is paged; without one every commodity of the asked
                // type is sent.
                return d.containsKey("page") ? page(list, d) : ok(obj("number", (long) list.size(), "items", list));
            }
            case "credittrade": {
                Map<String, Object> c = commodities.get(str(d, "id"));
                // Checks run in this order: unknown commodity 3002, sold out 3003, too little
                // credit 3001; the reason goes in the dataset's message, not in msg.
                if (c == null) {
                    return resp(3002, null, obj("message", "no such commodity"));
                }
                if (num(c, "amount", 0) <= 0) {
                    return resp(3003, null, obj("message", "sold out"));
                }
                if (r.user.wallet.credit < num(c, "price", 0)) {
                    return resp(3001, null, obj("message", "not enough credit"));
                }
                // For example, 3000 credit buying c1 at 1000 leaves 2000 and stock falls from 50
                // to 49; the order starts with state 0 and share 0.
                r.user.wallet.credit -= num(c, "price", 0);
                c.put("amount", num(c, "amount", 0) - 1);
                String orderId = Long.toString(ids.incrementAndGet());
                r.user.orders.add(0, obj("id", orderId, "commodity", obj("id", c.get("id"), "name", c.get("name"),
                        "price", c.get("price"), "amount", 1L, "image", c.get("image")), "state", 0L,
                        "time", now(), "comment", json(sub(d, "extra_info")), "share", 0L));
                return ok(obj("order_id", orderId, "message", "order " + orderId + " placed", "share",
                        obj("mandatory", num(c, "mandatory_share", 0), "title", "I got " + c.get("name"), "content", "With CoolWifi credit",
                                "url", page("order/detail/" + orderId), "img_url", c.get("image"),
                                "client_desc", "Share your " + c.get("name") + " to complete the order")));
            }
            case "tradeconfirm": {
                Map<String, Object> o = order(r.user, str(d, "order_id"));
                if (o == null) {
                    return resp(1, "no such order", null);
                }
                // Sets the order to state 1 and answers with a bare status.
                o.put("state", 1L);
                return resp(0, null, null);
            }
            case "orderlist":
                return page(r.user.orders, d);
            case "ordershare": {
                Map<String, Object> o = order(r.user, str(d, "id"));
                if (o == null) {
                    return resp(1, "no such order", null);
                }
                // Only the first share of an order pays 10 credit and 1 point, keyed by the order
                // id.
                boolean first = num(o, "share", 0) == 0;
                o.put("share", 1L);
                return ok(first ? award(w, "order:" + o.get("id"), 10, 1) : obj("credit", 0L, "point", 0L));
            }
            case "socialshare": {
                // One reward per share type per day per wallet; a repeat still has status 0 but
                // pays nothing and leaves shareNum alone.
                String key = "social:" + d.get("type") + ":" + LocalDate.now();
                if (w.rewards.containsKey(key)) {
                    return ok(obj("credit", 0L, "point", 0L));
                }
                if (r.user != null) {
                    r.user.shareNum++;
                }
                return ok(award(w, key, 10, 1));
            }
            case "creditwalllist":
                // Offers are filtered by the requested type, 0 game or 1 app, then paged.
                return page(ofType(offers, d), d);
            case "creditwallconfirm": {
                for (Map<String, Object> o : offers) {
                    if (o.get("pkg_name").equals(d.get("pkg_name"))) {
                        // A status other than 1 is acknowledged without reward; status 1 pays the
                        // offer's credit and points once per wallet per package.
                        if (num(d, "status", 0) != 1) {
                            return ok(obj("credit", 0L, "point", 0L));
                        }
                        return ok(award(w, "offer:" + o.get("pkg_name"), (int) num(o, "credit", 0),
                                (int) num(o, "point", 0)));
                    }
                }
                return resp(1, "no such offer", null);
            }
            case "explore":
                return ok(obj("number", (long) explore.size(), "items", explore));
            case "videosubscribe": {
                User u = r.user;
                // An anonymous caller gets a throwaway map, so its subscriptions last only for
                // that request.
                Map<String, Integer> subs = u != null ? u.subs : new HashMap<>();
                if ("sub".equals(d.get("type"))) {
                    for (Map.Entry<String, Object> e : sub(d, "channel").entrySet()) {
                        // Merges the sent channel flags into the stored ones and replies with all
                        // of them.
                        subs.put(e.getKey(), ((Number) e.getValue()).intValue());
                    }
                    return ok(obj("channel", new LinkedHashMap<String, Object>(subs)));
                }
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> ch : channels) {
                    Map<String, Object> c = new LinkedHashMap<>(ch);
                    // Channels never subscribed report 0.
                    c.put("sub", (long) subs.getOrDefault(str(ch, "id"), 0));
                    items.add(c);
                }
                return ok(obj("number", (long) items.size(), "items", items));
            }
            case "videocomplaint":
                // Recorded with the device uid so a test can tell who sent it.
                complaints.add(obj("video_id", d.get("video_id"), "type", d.get("type"), "device", r.device));
                return ok(obj("number", (long) complaints.size()));
            case "getinvitecode":
                if (r.user.inviteCode == null) {
                    // Made on first request and kept: user id 10001 gets "110001".
                    r.user.inviteCode = Long.toString(100000 + Long.parseLong(r.user.userId));
                }
                return ok(obj("invite_code", r.user.inviteCode));
            case "invitehis": {
                List<Object> items = new ArrayList<>();
                for (String account : r.user.invited) {
                    User f = users.get(account);
                    // The 100 credit and 10 points per invitee match what the inviter was paid at
                    // registration.
                    items.add(obj("name", f.nickname.isEmpty() ? f.account : f.nickname, "credit", 100L, "point", 10L));
                }
                Map<String, Object> res = sliceDataset(items, d);
                User inviter = r.user.inviter == null ? null : users.get(r.user.inviter);
                // Inviter details are added only when the request sets inviter_info to 1 and the
                // user registered with a code.
                if (num(d, "inviter_info", 0) == 1 && inviter != null) {
                    res.put("inviter_info", obj("name", inviter.nickname, "credit", 100L, "point", 10L));
                }
                return ok(res);
            }
            default:
                return null;
        }
    }

    /**
     * Three paths (register, third-party login for types 1, 2 and 5, and password login) end in
     * the same reply, which includes the one-time register reward.
     */
    private Map<String, Object> accLogin(Map<String, Object> d, Req r) {
        String account = str(d, "account");
        int type = (int) num(d, "account_type", 0);
        if (account == null) {
            return resp(1, "no account", null);
        }
        User u = users.get(account);
        boolean thirdParty = type == 1 || type == 2 || type == 5;
        if ("register".equals(d.get("type"))) {
            if (u != null) {
                return resp(1001, "account exists", null);
            }
            // Only phone registrations need a verify code.
            if (type == 3 && !codeMatches(d, account)) {
                return resp(1004, "wrong verify code", null);
            }
            u = newUser(account, type);
            u.pwdHash = str(d, "password");
            String invite = str(d, "invitecode");
            // Every user whose invite code equals the one sent is credited; codes exist only after
            // getinvitecode, so an unissued code credits no one.
            for (User other : users.values()) {
                if (invite != null && invite.equals(other.inviteCode)) {
                    u.inviter = other.account;
                    other.invited.add(account);
                    other.inviteNum++;
                    award(other.wallet, "invite:" + account, 100, 10);
                }
            }
        } else if (thirdParty) {
            // The token comes through the decrypt codec, and a missing or empty one is refused.
            String token = d.get("token") == null ? null : tryDecrypt(str(d, "token"));
            if (token == null || token.isEmpty()) {
                return resp(1003, "no token", null);
            }
            if (u == null) {
                // A third-party account is created on its first login.
                u = newUser(account, type);
            }
            u.token = token;
        } else if (u == null) {
            return resp(1002, "no such account", null);
        } else if (u.pwdHash == null || !u.pwdHash.equals(d.get("password"))) {
            return resp(1003, "wrong password", null);
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Integer, String[]> b : u.bindings.entrySet()) {
            items.add(obj("bind", 1L, "account_type", (long) b.getKey(), "user_id", b.getValue()[0],
                    "account_name", b.getValue()[1]));
        }
        Map<String, Object> res = obj("user_id", u.userId, "avatar_url", u.avatarUrl, "modify_state", "111",
                "nickname", u.nickname, "gender", u.gender, "items", items);
        // The key is "register" for every path, so the first successful login of any kind pays 200
        // credit and 20 points and later ones pay nothing.
        res.putAll(award(u.wallet, "register", 200, 20));
        return ok(res);
    }

    private User newUser(String account, int type) {
        User u = new User();
        u.account = account;
        u.type = type;
        // Each user gets the next value of the shared counter as its id.
        u.userId = Long.toString(ids.incrementAndGet());
        users.put(account, u);
        return u;
    }

    private boolean codeMatches(Map<String, Object> d, String account) {
        // Looks up the code sent for the session; the session's phone is not compared with the
        // account.
        String[] sent = verifyCodes.get(str(d, "session_id"));
        String value = str(d, "verifycode");
        if (sent == null || value == null) {
            return false;
        }
        String code = sent[1];
        // The code also counts when set between the last four digits of the account: for
        // "13800000000" and code "123456" the text "0012345600" matches; accounts shorter than
        // four characters only take the bare code.
        String tail = account.length() >= 4 ? account.substring(account.length() - 4, account.length() - 2)
                + code + account.substring(account.length() - 2) : code;
        // The value is tried as sent, through the decrypt codec and through the decode codec.
        for (String v : new String[] {value, tryDecrypt(value), tryDecode(value)}) {
            if (code.equals(v) || tail.equals(v)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> award(Wallet w, String key, int credit, int point) {
        // A key already paid returns zeros, so callers can call award on every request and rely on
        // it for once-only rewards.
        if (w.rewards.containsKey(key)) {
            return obj("credit", 0L, "point", 0L);
        }
        w.rewards.put(key, now());
        w.credit += credit;
        w.point += point;
        // credit_desc carries the reward key, for example "share:" followed by the network's uid.
        return obj("credit", (long) credit, "point", (long) point, "credit_desc", key);
    }

    private Wallet wallet(Req r) {
        // computeIfAbsent creates an empty wallet for a device on its first request.
        return r.user != null ? r.user.wallet : devices.computeIfAbsent(r.device, k -> new Wallet());
    }

    private String owner(Req r) {
        // The same "type_userId" form as the login value, so the credit ranking and nickname()
        // compare it directly; anonymous callers are "device_" plus the uid.
        return r.user != null ? r.user.type + "_" + r.user.userId : "device_" + r.device;
    }

    private String nickname(String owner) {
        for (User u : users.values()) {
            // A device owner matches no user and gets an empty nickname.
            if (owner.equals(u.type + "_" + u.userId)) {
                return u.nickname;
            }
        }
        return "";
    }

    private Ap ap(String mac, String ssid, int security) {
        // String.valueOf keeps a missing mac or ssid from failing the uid, while the new entry
        // stores the values as given.
        return aps.computeIfAbsent(apUid(String.valueOf(mac), String.valueOf(ssid), security), k -> {
            Ap a = new Ap();
            a.mac = mac;
            a.ssid = ssid;
            a.security = security;
            return a;
        });
    }

    private Map<String, Object> apDetail(String uid, Ap ap, String owner) {
        Integer mine = ap.comments.get(owner);
        // comment is the caller's own rating or null; security_score is 40 for security 0 and 90
        // for any other code.
        return obj("apuid", uid, "password", ap.key != null ? 1L : 0L, "speed", speed(ap),
                "mark", firstMark(ap), "comment", mine == null ? null : (long) mine,
                "comment_count", (long) ap.comments.size(),
                "connectivity", connectivity(ap), "security_score", ap.security == 0 ? 40L : 90L);
    }

    /** As the app reads it: 1 blocked (a user rated it "Cannot connect"), 2 reachable (a speed came in), 0 unknown. */
    private static long connectivity(Ap ap) {
        // A rating of 3 is checked first, so it outweighs any speed reports.
        return ap.comments.containsValue(3) ? 1L : ap.speedCount > 0 ? 2L : 0L;
    }

    private static Object firstMark(Ap ap) {
        // The first marker's input name, or an empty string when the network has no mark.
        return ap.marks.isEmpty() ? "" : ap.marks.values().iterator().next().get("input_name");
    }

    private static long speed(Ap ap) {
        // Integer mean, so 300 over 2 reports gives 150 and 301 over 2 also gives 150; 0 before
        // any report.
        return ap.speedCount == 0 ? 0 : ap.speedSum / ap.speedCount;
    }

    private static Map<String, Object> order(User u, String id) {
        // Linear search of the user's orders by id string.
        for (Map<String, Object> o : u.orders) {
            if (o.get("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The "content" field: encrypted or encoded JSON, or a plain object. */
    private Map<String, Object> content(Map<String, Object> d) {
        Object c = d.get("content");
        // A content object is used directly; text is tried through decrypt and, if that yields no
        // keys, through decode, and a missing field becomes the text "null".
        if (c instanceof Map) {
            return sub(d, "content");
        }
        String s = String.valueOf(c);
        Map<String, Object> m = Http.parseObj(tryDecrypt(s));
        return m.isEmpty() ? Http.parseObj(tryDecode(s)) : m;
    }

    private String tryDecode(String s) {
        try {
            // Returns the input unchanged when the codec throws, so plain values pass through.
            return decode.apply(s);
        } catch (RuntimeException e) {
            return s;
        }
    }

    private String tryDecrypt(String s) {
        try {
            // A value that fails the decrypt codec is tried with the decode codec instead.
            return decrypt.apply(s);
        } catch (RuntimeException e) {
            return tryDecode(s);
        }
    }

    /** The items whose type is the one the request names. */
    private static List<Object> ofType(java.util.Collection<Map<String, Object>> all, Map<String, Object> d) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : all) {
            // The differing defaults keep an item without a type from matching a request without
            // one.
            if (num(c, "type", -1) == num(d, "type", -2)) {
                list.add(c);
            }
        }
        return list;
    }

    /** PagedRequest reply: {status, dataset:{number, items}} for {page,row}. */
    private Map<String, Object> page(List<?> all, Map<String, Object> d) {
        // Defaults to page 0 of 20 rows.
        return ok(sliceDataset(all, d));
    }

    private Map<String, Object> sliceDataset(List<?> all, Map<String, Object> d) {
        List<Object> items = slice(all, num(d, "page", 0), num(d, "row", 20));
        // number counts the items of this page, not the whole list.
        return obj("number", (long) items.size(), "items", items);
    }

    private static List<Object> slice(List<?> all, long page, long row) {
        List<Object> out = new ArrayList<>();
        // page is zero-based: page 1 with 20 rows gives indices 20 to 39, cut at the list's end,
        // and a page past the end is empty.
        for (long i = page * row; i < Math.min(all.size(), (page + 1) * row); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    private Map<String, Object> video(Map<String, Object> d) {
        // A session_id sent by the client is kept; otherwise a new one comes from the shared
        // counter.
        String session = d.get("session_id") != null ? str(d, "session_id") : Long.toString(ids.incrementAndGet());
        // The feed runs newest first: "inc" asks for the videos newer than video_id (those before
        // it), "list" for a page of the older ones after it; without a known id, the feed's start.
        boolean inc = "inc".equals(d.get("type"));
        String last = str(d, "video_id");
        int at = -1;
        for (int i = 0; i < videos.size(); i++) {
            // Finds the index of the entry whose id equals video_id, or -1 when none does.
            at = videos.get(i).get("id").equals(last) ? i : at;
        }
        // With v1, v2, v3 and video_id "v2", inc gives v1 and list gives v3; an unknown or missing
        // id gives the whole feed.
        List<?> range = at < 0 ? videos : inc ? videos.subList(0, at) : videos.subList(at + 1, videos.size());
        // inc returns its whole range, while list is capped at row items, 20 by default.
        List<Object> items = slice(range, 0, inc ? range.size() : num(d, "row", 20));
        // refresh is 1 only for an inc request naming an id the feed does not hold.
        return ok(obj("session_id", session, "refresh", inc && last != null && at < 0 ? 1L : 0L,
                "number", (long) items.size(), "items", items));
    }

    private Map<String, Object> preset(Map<String, Object> versions) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Answers only the keys the client names; an unknown key gets version 0 and no dataset.
        for (String key : versions.keySet()) {
            Object[] p = presets.get(key);
            long version = p == null ? 0 : ((Number) p[0]).longValue();
            Map<String, Object> item = obj("status", 0L, "version", version);
            // With banner at version 1 here, a client that reports 0 gets the dataset and one that
            // reports 1 gets only the version.
            if (p != null && version > num(versions, key, 0)) {
                item.put("dataset", p[1]);
            }
            out.put(key, item);
        }
        return out;
    }

    /** The splash package SplashDownloader unpacks: config.cfg (SplashConfig's keys) and one image. */
    private byte[] splashZip() throws IOException {
        // Built on each request, holding config.cfg and splash.png, the latter being the shared
        // image.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.cfg"));
            zip.write(json(obj("skip_allowed", "1", "duration", 3000L, "display_limit_day", 0L,
                    "display_order", 0L)).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("splash.png"));
            zip.write(png);
        }
        return bytes.toByteArray();
    }

    // ---- pages on the API host ----
    private void servePage(HttpExchange ex, Map<String, String> q) throws IOException {
        // The suffix checks come first, so any path ending in .zip gets the splash package and any
        // .png or .apk gets the same image bytes.
        String path = ex.getRequestURI().getPath();
        if (path.endsWith(".zip")) {
            Http.sendBytes(ex, "application/zip", splashZip());
            return;
        }
        if (path.endsWith(".png") || path.endsWith(".apk")) {
            Http.sendBytes(ex, path.endsWith(".png") ? "image/png" : "application/octet-stream", png);
            return;
        }
        String title;
        StringBuilder b = new StringBuilder();
        // Locked like the API, because pages read wallets and can change check-in state.
        synchronized (this) {
            Req r = new Req();
            r.device = q.containsKey("uid") ? tryDecode(q.get("uid")) : "";
            r.user = loggedIn(q.get("login"));
            Wallet w = wallet(r);
            // Leading and trailing slashes are stripped, so the last segment is the id in detail
            // paths.
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            String last = parts[parts.length - 1];
            // Any path holding both "portal" and "init" gets a new non-negative hex token for the
            // device and is redirected to the portal page with it.
            if (path.contains("portal") && path.contains("init")) {
                String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                portalTokens.put(token, r.device);
                Http.redirect(ex, page("portal/page?vtoken=" + token + "&uid=" + Http.urlEncode(r.device)));
                return;
            } else if (path.startsWith("/portal/page")) {
                title = "Portal";
                // The page only reports whether the vtoken is one this server issued.
                boolean valid = portalTokens.containsKey(q.get("vtoken"));
                b.append("<p>").append(valid ? "Portal session " + Http.esc(q.get("vtoken")) : "No portal session").append("</p>");
            } else if (path.startsWith("/commodity/detail/")) {
                // The buy button hands the commodity's JSON to the page's market handler.
                Map<String, Object> c = commodities.get(last);
                title = c == null ? "No such commodity" : str(c, "name");
                if (c != null) {
                    b.append("<p>Price ").append(c.get("price")).append(", left ").append(c.get("amount"))
                            .append("</p>").append(button("Buy", "Kuwifi_android_market.buyCommodity", json(c)));
                }
            } else if (path.startsWith("/order/detail/")) {
                // Only the logged-in owner's orders are found; other callers see "No such order".
                Map<String, Object> o = r.user == null ? null : order(r.user, last);
                title = o == null ? "No such order" : "Order " + last;
                if (o != null) {
                    b.append("<p>").append(Http.esc(str(sub(o, "commodity"), "name"))).append(", state ")
                            .append(o.get("state")).append("</p>").append(button("Share", "Kuwifi_android_market.orderShare",
                            json(obj("order_id", last, "commodity_name", sub(o, "commodity").get("name")))));
                }
            } else if (path.contains("checkin")) {
                // Grants the same 5 points and sets the same date as the checkin action, then
                // reports the result to the page's user handler.
                title = "Check in";
                if (r.user == null) {
                    b.append("<p>Log in to check in.</p>");
                } else {
                    boolean done = LocalDate.now().equals(r.user.checkedIn);
                    if (!done) {
                        r.user.checkedIn = LocalDate.now();
                        r.user.wallet.point += 5;
                    }
                    Map<String, Object> res = obj("status", done ? 1L : 0L, "point", done ? 0L : 5L, "next_point", 5L);
                    b.append("<script>window.Kuwifi_android_user && Kuwifi_android_user.checkin('")
                            .append(json(res)).append("');</script><p>").append(done ? "Checked in already" : "Checked in: +5")
                            .append("</p>");
                }
            } else if (path.startsWith("/creditwall/detail/")) {
                // The download button passes the offer id from the path.
                title = "Offer " + last;
                b.append(button("Download", "Kuwifi_android_creditwall.download", json(obj("id", last))));
            } else {
                // Any other path shows the caller's balances, reports them to the page's handler,
                // and lists every stored message.
                title = path.length() > 1 ? path.substring(1) : "CoolWifi";
                b.append("<p>Credit ").append(w.credit).append(", point ").append(w.point).append("</p>");
                b.append("<script>window.Kuwifi_android_user && Kuwifi_android_user.onCreditChange('")
                        .append(json(obj("credit", (long) w.credit, "point", (long) w.point))).append("');</script>");
                for (Map<String, Object> m : messages) {
                    b.append("<p>").append(Http.esc(str(m, "text"))).append("</p>");
                }
                // Each page view makes a message with a fresh id from the shared counter.
                b.append(button("Message", "Kuwifi_android_utils.newMessage", json(obj("id", ids.incrementAndGet(),
                        "timestamp", now(), "content", obj("title", title, "text", "From " + title)))));
            }
        }
        // Sent after the lock is released.
        Http.send(ex, 200, "text/html; charset=utf-8", Http.html(title, b.toString()), StandardCharsets.UTF_8);
    }

    private static String button(String label, String fn, String arg) {
        // The handler call, with its argument serialised by json, is escaped as a whole so it can
        // sit inside the double-quoted onclick attribute.
        return "<button onclick=\"" + Http.esc(fn + "(" + json(arg) + ")") + "\">" + Http.esc(label) + "</button>";
    }

    private static byte[] solidPng() {
        try {
            // An 8 by 8 image in one colour; if writing it fails, an empty array is served as the
            // image instead.
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    img.setRGB(x, y, 0x3399ff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
