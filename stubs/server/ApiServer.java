/*
 * Stand-in for the FM app's HTTP API (http://<any host>/api/...) and the keyboard's word-library server
 * (AbstractUpdateTask.baseUrl + /WordLib/..., /UserData/...). start() points http.proxyHost/http.proxyPort at it.
 * Test class path only; state in memory for one run. Answers come from stubs/server/data.json, filtered and joined
 * by the request's parameters; what the app sends is kept and changes later answers. Images: stubs/server/img/*.png
 * for any path ending in their name; audio, video and the app package get a few bytes.
 * Users in the data (passwords kept as MD5): mobile 13800000001, password 123456 (userId 1, favourite: post 3);
 * mobile 13800000002, password 654321 (userId 2, discount 0.8).
 * Billing: weixin/wxprepay and weixin/openVip create UNPAID orders; nothing the app sends marks one paid, only the
 * test-only calls markPaidPost and markPaidVip. vip/isVip holds while a paid VIP order runs (30 days a period).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer implements HttpHandler {
    static final String WORDLIB = "http://wordlib.keyboard-vendor.example/WordLib/files/";
    static final String[][] LIBS = {{"wrdlLibrary", "menkime10.wrdl"}, {"twpLibrary", "menkime10.twp"}, {"mwpLibrary", "menkime10.mwp"}};
    static final long PERIOD = 30L * 24 * 3600 * 1000;
    private static ApiServer instance;
    private final File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
    private final File dir = new File(base, "stubs/server");
    private final Map<Character, String> menk = new HashMap<>();
    private int port;
    private JSONObject db;
    private byte[] userData;
    private final Set<String> withheld = new HashSet<>();

    /** Starts the one server on a free loopback port and points the JVM's HTTP proxy at it. */
    public static synchronized ApiServer start() {
        if (instance == null) try {
            ApiServer s = new ApiServer();
            s.reset();
            s.loadCharMap();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", s);
            http.start();
            s.port = http.getAddress().getPort();
            instance = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // set on every call: each Robolectric sandbox loads its own copy of this class; the caller's copy answers
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(instance.port));
        return instance;
    }

    /** Reloads data.json and serves every library again. */
    public synchronized void reset() {
        db = JSON.parseObject(new String(read(new File(dir, "data.json")), UTF_8));
        userData = null;
        withheld.clear();
    }

    /** Answers the library file with 404 until reset(). */
    public synchronized void withhold(String lib) {
        withheld.add(lib);
    }

    /** Pays the user's open order for the post, or books a paid one. */
    public synchronized void markPaidPost(String userId, String postId) {
        JSONObject o = last("post", userId, open -> eq(open, "postId", postId));
        pay(o != null ? o : order("post", userId, postId, "0", 0));
    }

    /** Pays the user's latest open VIP order, or books a paid one-period one. */
    public synchronized void markPaidVip(String userId) {
        JSONObject o = last("vip", userId, open -> true);
        pay(o != null ? o : order("vip", userId, "", "0", 1));
    }

    /** The audio's play count: its count in data.json plus every postsAudio/upContentClick since. */
    public synchronized int playCount(String audioId) {
        JSONObject a = find("audios", "id", audioId);
        return a == null ? 0 : a.getIntValue("clicks");
    }

    /** What user/addLoginInfo received (its parameters but appid/appsecret), oldest first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized List<Map<String, String>> loginInfos() {
        return (List) rows("loginInfos");
    }

    /** What share/sharePage received (its parameters), oldest first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized List<Map<String, String>> shares() {
        return (List) rows("shares");
    }

    /** The versionCode system/getNewVersion answers (data.json has 2). */
    public static void setLatestVersion(int versionCode) {
        ApiServer s = start();
        synchronized (s) {
            s.db.getJSONObject("version").put("versionCode", versionCode);
        }
    }

    @Override
    public synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceAll("/+", "/"), name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = x.getRequestBody().readAllBytes(), out = null;
        Object r = null;
        int status = 200;
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> p = form(x.getRequestURI().getRawQuery(), new HashMap<>());
                r = api(path.substring(5), form(new String(body, UTF_8), p));
            } else if (path.equals("/WordLib/GetWordLibs")) {
                JSONObject info = obj();
                for (String[] l : LIBS) info.put(l[0], obj("fileName", l[1], "version", libVersion(l[1]), "downloadUrl", WORDLIB + l[1]));
                r = info;
            } else if (path.startsWith("/WordLib/files/")) {
                File f = new File(base, "src/main/assets/" + name);
                if (Arrays.stream(LIBS).anyMatch(l -> l[1].equals(name)) && f.isFile() && !withheld.contains(name)) out = read(f);
            } else if (path.equals("/UserData/Upload")) {
                userData = body;
                r = ok("1");
            } else if (path.equals("/UserData/Download")) {
                out = userData;
            } else if (name.endsWith(".png") && new File(dir, "img/" + name).isFile()) {
                out = read(new File(dir, "img/" + name));
            } else if (name.matches(".+\\.(mp3|mp4|apk)")) {
                out = ("stand-in " + name).getBytes(UTF_8);
            }
            if (r == null && out == null) status = 404;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
        }
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        if (out == null) {
            out = JSON.toJSONString(r != null ? r : ok("0"), SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
            type = "application/json;charset=UTF-8";
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private Object api(String call, Map<String, String> p) {
        String user = p.get("userId"), term = p.get("termId");
        switch (call) {
            // catalogue
            case "main/getMainTerms":
                return data(filter("terms", t -> t.getBooleanValue("main")).stream().map(t -> hot(t, postsUnder(t, null))).toList());
            case "main/getMainSlideList":
                return data(filter("slides", s -> eq(s, "slideCid", "0")));
            case "main/getMainSpecificPro":
                return data(obj("content", posts(q -> q.getBooleanValue("recommend"))));
            case "main/getMainHisTermPro": { // the main term whose audios were played most, its posts by plays
                JSONObject t = filter("terms", mainTerm -> mainTerm.getBooleanValue("main")).stream()
                        .max(Comparator.comparingInt(mainTerm -> postsUnder(mainTerm, null).stream().mapToInt(this::clicks).sum())).orElse(null);
                return t == null ? ok("0") : data(hot(t, postsUnder(t, null).stream()
                        .sorted(Comparator.comparingInt(this::clicks).reversed()).toList()));
            }
            case "terms/getTopTermsList":
                return data(filter("terms", t -> eq(t, "parentId", p.get("secondTermId"))));
            case "terms/getChildTermsList":
                return data(obj("content", filter("terms", t -> eq(t, "parentId", term)).stream().map(t -> hot(t, postsUnder(t, null))).toList()));
            case "terms/getSecondTerms":
                return data(page(posts(q -> under(q.get("termId"), term)), p));
            case "terms/getExcellentTerms": // boutique: the excellent terms and their paid posts
                return data(filter("terms", t -> t.getBooleanValue("excellent") && under(t.get("termId"), term)).stream()
                        .map(t -> hot(t, postsUnder(t, "2"))).toList());
            case "slide/getSlideListByCid":
                return data(filter("slides", s -> eq(s, "slideCid", p.get("cid"))));
            case "slide/getExcellentSlideList":
                return data(filter("slides", s -> s.getBooleanValue("excellent") && under(s.get("slideCid"), term)));
            case "posts/getPostsInfo": {
                JSONObject q = find("posts", "id", p.get("postsId"));
                return q == null ? ok("0") : obj("code", "1", "posts", post(q));
            }
            case "posts/getPostsListByPage":
                return data(page(posts(q -> (p.get("postType") == null || eq(q, "postType", p.get("postType"))) && under(q.get("termId"), term)), p));
            case "postsAudio/getPostsAudioListByPostsId":
                return data(obj("content", filter("audios", a -> eq(a, "postsId", p.get("postsId")))));
            case "postsAudio/getAttachmentListByAudioId":
                return data(filter("attachments", a -> eq(a, "audioId", p.get("audioId"))));
            case "postsAudio/upContentClick": {
                JSONObject a = find("audios", "id", p.get("id"));
                if (a == null) return ok("0");
                a.put("clicks", a.getIntValue("clicks") + 1);
                return data(a.get("clicks"));
            }
            case "ad/getAdListByPostsId":
                return data(filter("ads", a -> eq(a, "postsId", p.get("postsId"))));
            case "search/searchPosts": { // flag "2" matches the presenter (postSource), any other the title; the key is
                // trimmed (the keyboard commits a word after a space); no match, no data
                String key = plain(p.getOrDefault("key", "").trim()), field = "2".equals(p.get("flag")) ? "postSource" : "postTitle";
                List<JSONObject> found = page(posts(q -> plain(q.getString(field)).contains(key)), p);
                return found.isEmpty() ? ok("0") : data(found);
            }
            case "system/getVipTypeList":
                return data(db.getJSONArray("vipTypes"));
            case "system/getNewVersion":
                return data(db.getJSONObject("version"));
            // users
            case "user/checkMobile":
                return ok(find("users", "mobile", p.get("mobile")) != null ? "1" : "0");
            case "user/regApp": {
                String mobile = p.getOrDefault("mobile", ""), pass = p.getOrDefault("userPass", "");
                if (mobile.isEmpty() || pass.isEmpty() || find("users", "mobile", mobile) != null) return ok("0");
                String id = String.valueOf(rows("users").stream().mapToInt(u -> u.getIntValue("userId")).max().orElse(0) + 1);
                add("users", obj("userId", id, "mobile", mobile, "userPass", md5(pass), "userName", mobile, "img", "", "discount", 1));
                return obj("code", "1", "userId", id);
            }
            case "user/login": {
                JSONObject u = find("users", "mobile", p.get("mobile"));
                if (u == null || !u.getString("userPass").equals(md5(p.getOrDefault("userPass", "")))) return ok("0");
                return obj("code", "1", "userId", u.get("userId"), "userName", u.get("userName"), "img", u.get("img"));
            }
            case "user/addLoginInfo": {
                JSONObject info = new JSONObject(new LinkedHashMap<>(p));
                info.remove("appid");
                info.remove("appsecret");
                add("loginInfos", info);
                return ok("1");
            }
            case "vip/isVip":
                return ok(isVip(user) ? "1" : "0");
            case "center/addFavorite": {
                String post = p.get("postId");
                if (find("users", "userId", user) == null || find("posts", "id", post) == null) return ok("0");
                if (filter("favorites", f -> eq(f, "userId", user) && eq(f, "postId", post)).isEmpty())
                    add("favorites", obj("userId", user, "postId", Integer.valueOf(post)));
                return ok("1");
            }
            case "center/unFavorite": {
                String post = p.get("postId");
                return ok(db.getJSONArray("favorites").removeIf(f -> eq((JSONObject) f, "postId", post)
                        && eq((JSONObject) f, "userId", user)) ? "1" : "0");
            }
            case "center/getFavoriteList": // the user's favourites, oldest first
                return data(filter("favorites", f -> eq(f, "userId", user)).stream().map(f -> post(find("posts", "id", f.get("postId")))).toList());
            case "share/sharePage":
                add("shares", new JSONObject(new LinkedHashMap<>(p)));
                return ok("1");
            // orders
            case "weixin/getDiscountByUserId": {
                JSONObject u = find("users", "userId", user);
                return u == null ? ok("0") : data(u.get("discount"));
            }
            case "weixin/wxprepay": // one programme; payPrice in fen
                if (find("users", "userId", user) == null || find("posts", "id", p.get("postId")) == null) return ok("0");
                return data(prepay(order("post", user, p.get("postId"), p.getOrDefault("payPrice", "0"), 0)));
            case "weixin/openVip": { // type = the VIP plan's id; price in fen
                JSONObject plan = find("vipTypes", "id", p.get("type"));
                if (find("users", "userId", user) == null || plan == null) return ok("0");
                return data(prepay(order("vip", user, p.getOrDefault("postId", ""), p.getOrDefault("price", "0"), plan.getIntValue("periods"))));
            }
            case "order/isMyBuyPosts":
                return ok(bought(user, p.get("postsId")) ? "1" : "0");
            case "order/myBoughtPosts":
                return data(posts(q -> bought(user, q.getString("id"))));
            default:
                return null;
        }
    }

    private List<JSONObject> rows(String table) {
        return db.getJSONArray(table).stream().map(o -> (JSONObject) o).toList();
    }

    private List<JSONObject> filter(String table, Predicate<JSONObject> f) {
        return rows(table).stream().filter(f).toList();
    }

    private JSONObject find(String table, String key, Object value) {
        return rows(table).stream().filter(r -> eq(r, key, value)).findFirst().orElse(null);
    }

    private void add(String table, JSONObject row) {
        db.getJSONArray(table).add(row);
    }

    private static boolean eq(JSONObject r, String key, Object value) {
        return value != null && String.valueOf(value).equals(String.valueOf(r.get(key)));
    }

    /** A post as the app reads it: the row plus its number of audios. */
    private JSONObject post(JSONObject q) {
        JSONObject c = new JSONObject(new LinkedHashMap<>(q));
        c.put("audioCount", filter("audios", a -> eq(a, "postsId", q.get("id"))).size());
        return c;
    }

    private List<JSONObject> posts(Predicate<JSONObject> f) {
        return filter("posts", f).stream().map(this::post).toList();
    }

    /** The posts of the term and the terms below it, of one postType when given. */
    private List<JSONObject> postsUnder(JSONObject t, String postType) {
        return posts(q -> under(q.get("termId"), t.getString("termId")) && (postType == null || eq(q, "postType", postType)));
    }

    /** True when term is root or lies below it; no root ("" or "0") takes every term. */
    private boolean under(Object term, String root) {
        if (root == null || root.isEmpty() || root.equals("0")) return true;
        for (JSONObject t = find("terms", "termId", term); t != null; t = find("terms", "termId", t.get("parentId")))
            if (eq(t, "termId", root)) return true;
        return false;
    }

    /** A section (the app's HomeHot): the term's id and name with a list of posts. */
    private static JSONObject hot(JSONObject t, List<JSONObject> posts) {
        return obj("termId", t.get("termId"), "name", t.get("name"), "termName", t.get("name"), "icon", t.get("icon"), "content", posts);
    }

    private int clicks(JSONObject post) {
        return filter("audios", a -> eq(a, "postsId", post.get("id"))).stream().mapToInt(a -> a.getIntValue("clicks")).sum();
    }

    private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
        try {
            int size = Integer.parseInt(p.get("pageSize")), from = Math.max(0, (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
            return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
        } catch (NumberFormatException e) {
            return l;
        }
    }

    private JSONObject order(String kind, String user, String post, String price, int periods) {
        String no = String.valueOf(1001 + db.getJSONArray("orders").size());
        JSONObject o = obj("orderNo", no, "kind", kind, "userId", user, "postId", post, "price", price, "periods", periods,
                "prepayid", "wx_prepay_" + no, "paid", false, "time", System.currentTimeMillis());
        add("orders", o);
        return o;
    }

    private static JSONObject prepay(JSONObject o) {
        return obj("prepayid", o.get("prepayid"), "orderNo", o.get("orderNo"));
    }

    /** The user's latest unpaid order of the kind that f accepts. */
    private JSONObject last(String kind, String user, Predicate<JSONObject> f) {
        List<JSONObject> l = filter("orders", o -> kind.equals(o.get("kind")) && eq(o, "userId", user) && !o.getBooleanValue("paid") && f.test(o));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static void pay(JSONObject o) {
        o.put("paid", true);
        o.put("paidAt", System.currentTimeMillis());
    }

    private List<JSONObject> paid(String kind, String user) {
        return filter("orders", o -> kind.equals(o.get("kind")) && o.getBooleanValue("paid") && eq(o, "userId", user));
    }

    private boolean bought(String user, String post) {
        return paid("post", user).stream().anyMatch(o -> eq(o, "postId", post));
    }

    private boolean isVip(String user) {
        return paid("vip", user).stream().anyMatch(o -> o.getLongValue("paidAt") + o.getIntValue("periods") * PERIOD > System.currentTimeMillis());
    }

    /** 4 bytes little-endian after a 4-byte header (6 for .mwp); -1 when the file is absent. */
    private int libVersion(String name) {
        File f = new File(base, "src/main/assets/" + name);
        byte[] b = f.isFile() ? read(f) : new byte[0];
        int o = name.endsWith(".mwp") ? 6 : 4;
        return b.length < o + 4 ? -1 : (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
    }

    /** An ordered JSON object from key, value, ... */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(String code) {
        return obj("code", code);
    }

    private static JSONObject data(Object d) {
        return obj("code", "1", "data", d);
    }

    private static Map<String, String> form(String s, Map<String, String> m) {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The keyboard types Seldelin (Menk) codes by default: the code table turns them back into Unicode for matching. */
    private void loadCharMap() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/com/seldelin/ime/charmap.txt")) {
            if (in != null) for (String l : new String(in.readAllBytes(), UTF_8).split("\n"))
                if (l.trim().matches("[0-9A-Fa-f]+\\s+[0-9A-Fa-f]+")) {
                    String[] f = l.trim().split("\\s+");
                    menk.put((char) Integer.parseInt(f[1], 16), new String(Character.toChars(Integer.parseInt(f[0], 16))));
                }
        }
    }

    private String plain(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(s).toCharArray()) b.append(menk.getOrDefault(c, String.valueOf(c)));
        return b.toString().toLowerCase();
    }
}
