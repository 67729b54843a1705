/*
 * STAND-IN for the app's own server (every /svc/api/... URL, under whatever host name the app
 * gives it), which cannot be had here. A small working replacement: it answers each endpoint the
 * app calls in the form its caller reads, computed from data.json beside this file (categories,
 * videos with their captions and patterns, banners, splash entries, coupons) and from what earlier
 * requests stored (users, history, bookmarks, counts), kept in memory while it runs.
 * Joining gives the pass type FREE with no end date; data.json holds no coupon, so no pass is
 * granted unless a test hands the server a coupon and registers it; a coupon's pass is a total
 * pass, type C0.
 *
 * Run alone: java -cp <class path> stubserver.AppServer  (port 80, or -Dstub.http.port=N)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AppServer {

    private static HttpServer server;

    final JsonObject data;
    final List<JsonObject> videos = new ArrayList<JsonObject>();
    final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    /** user id -> history rows {vid, part, type, position} */
    final Map<String, List<Map<String, String>>> history = new HashMap<String, List<Map<String, String>>>();
    /** coupon code -> days of pass it gives; only tests add one */
    public final Map<String, Integer> coupons = new HashMap<String, Integer>();
    final int pageSize;

    AppServer() {
        InputStream in = AppServer.class.getResourceAsStream("data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            coupons.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("days").getAsInt());
        }
        pageSize = data.get("pageSize").getAsInt();
    }

    static AppServer instance;

    /** Starts the replacement once per process; later calls do nothing. */
    public static synchronized AppServer start() throws IOException {
        if (server == null) {
            instance = new AppServer();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 0);
            server.createContext("/", instance::handle);
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            server.start();
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("app server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        if (path.startsWith("/svc/image/")) {
            body = placeholderPng();
            type = "image/png";
        } else {
            Object result;
            synchronized (this) {
                result = answer(path.substring("/svc/api/".length() - 1).split("/"), q);
            }
            if (result == null) {
                status = 404;
                result = "NOT_FOUND";
            }
            if (!(result instanceof String)) {
                result = new Gson().toJson(result);
                type = "application/json; charset=utf-8";
            }
            body = ((String) result).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** p[0] is "" (the path starts with /), p[1] the first segment after /svc/api. */
    Object answer(String[] p, Map<String, String> q) {
        String a = p.length > 1 ? p[1] : "";
        switch (a) {
            case "splash": return splash();
            case "category": return data.get("categories");
            case "v2": return list(p[3], p[4], p[5], p[6], true);
            case "list": return list(p[2], p[3], p[4], p[5], false);
            case "search": return search(q.get("keyword"));
            case "recommend": return recommend(p[3]);
            case "channel": return withoutText(filter("channelId", p[2]));
            case "caption": {
                JsonObject v = find(p[2], p[3]);
                return v == null ? null : v.get("caption").getAsString();
            }
            case "updated": {
                JsonObject cnt = new JsonObject();
                cnt.addProperty("cnt", newVideos().size());
                return cnt;
            }
            case "video": return video(p, q);
            case "user": return user(p[2], p.length > 3 ? p[3] : "", q);
            case "history":
                if (p[2].equals("update")) return updateHistory(q);
                return historyVideos(p[2], p[3]);
            case "migration": {
                JsonObject u = users.get(p[2]);
                if (u == null) return "NO_USER";
                u.addProperty("migration", "Y");
                return "SUCCESS";
            }
            default: return null;
        }
    }

    JsonObject splash() {
        JsonObject res = new JsonObject();
        Map<String, Integer> perCategory = new LinkedHashMap<String, Integer>();
        for (JsonObject v : newVideos()) perCategory.merge(categoryName(v.get("category").getAsString()), 1, Integer::sum);
        JsonArray updates = new JsonArray();
        for (Map.Entry<String, Integer> e : perCategory.entrySet()) updates.add(e.getKey() + ":" + e.getValue());
        res.add("new", updates);
        res.addProperty("cnt", String.valueOf(videos.size()));
        res.add("splash", data.get("splash"));
        return res;
    }

    /** Videos registered in the seven days up to the newest one. */
    List<JsonObject> newVideos() {
        LocalDate newest = LocalDate.MIN;
        for (JsonObject v : videos) {
            LocalDate d = LocalDate.parse(v.get("regdt").getAsString());
            if (d.isAfter(newest)) newest = d;
        }
        List<JsonObject> res = new ArrayList<JsonObject>();
        for (JsonObject v : videos) {
            if (!LocalDate.parse(v.get("regdt").getAsString()).isBefore(newest.minusDays(7))) res.add(v);
        }
        return res;
    }

    String categoryName(String id) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject().get("name").getAsString();
        }
        return id;
    }

    /** One page of videos; page 1 of the home list starts with the banners. */
    JsonArray list(String sort, String category, String level, String page, boolean withBanners) {
        List<JsonObject> res = new ArrayList<JsonObject>();
        for (JsonObject v : videos) {
            if (!category.equals("0") && !category.equals(v.get("category").getAsString())) continue;
            if (!level.equals("0") && !level.equals(v.get("level").getAsString())) continue;
            if (sort.equals("free") && !v.get("svctype").getAsString().equals("F")) continue;
            res.add(v);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(v -> v.get("regdt").getAsString());
        if (sort.equals("popular")) res.sort(Comparator.comparing((JsonObject v) -> Integer.parseInt(v.get("viewcnt").getAsString())).reversed());
        else res.sort(byDate.reversed());
        int from = (Integer.parseInt(page) - 1) * pageSize;
        JsonArray out = new JsonArray();
        if (withBanners && from == 0) {
            for (JsonElement b : data.getAsJsonArray("banners")) out.add(b);
        }
        for (JsonElement v : withoutText(res.subList(Math.min(from, res.size()), Math.min(from + pageSize, res.size())))) out.add(v);
        return out;
    }

    JsonArray search(String keyword) {
        List<JsonObject> res = new ArrayList<JsonObject>();
        String k = keyword == null ? "" : keyword.toLowerCase();
        for (JsonObject v : videos) {
            if (v.get("title").getAsString().toLowerCase().contains(k) || v.get("description").getAsString().toLowerCase().contains(k)) res.add(v);
        }
        return withoutText(res);
    }

    /** Videos the user has not studied yet, from the categories the user studied most first, four at the most. */
    JsonArray recommend(String userId) {
        Map<String, Integer> studied = new HashMap<String, Integer>();
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (Map<String, String> h : history.getOrDefault(userId, new ArrayList<Map<String, String>>())) {
            if (h.get("type").equals("F")) continue;
            JsonObject v = find(h.get("vid"), h.get("part"));
            if (v != null) studied.merge(v.get("category").getAsString(), 1, Integer::sum);
            seen.add(h.get("vid") + "/" + h.get("part"));
        }
        List<JsonObject> res = new ArrayList<JsonObject>();
        for (JsonObject v : videos) if (!seen.contains(v.get("id").getAsString() + "/" + v.get("part").getAsString())) res.add(v);
        res.sort(Comparator.comparing((JsonObject v) -> -studied.getOrDefault(v.get("category").getAsString(), 0))
                .thenComparing(v -> -Integer.parseInt(v.get("viewcnt").getAsString())));
        return withoutText(res.subList(0, Math.min(4, res.size())));
    }

    Object video(String[] p, Map<String, String> q) {
        if (p[2].equals("series")) {
            List<JsonObject> first = filter("id", p[3]);
            return first.isEmpty() ? new JsonArray() : withoutText(filter("series", first.get(0).get("series").getAsString()));
        }
        if (p[2].equals("update")) {
            JsonObject v = find(q.get("id"), q.get("part"));
            if (v == null) return "FAIL";
            v.addProperty("viewcnt", String.valueOf(Integer.parseInt(v.get("viewcnt").getAsString()) + 1));
            return "SUCCESS";
        }
        return find(p[2], p[3]);
    }

    Object user(String action, String field, Map<String, String> q) {
        String id = q.get("id");
        JsonObject u = users.get(id);
        if (action.equals("join")) {
            if (u != null) return "Y".equals(u.get("exit").getAsString()) ? "EXIT_USER" : "DUPLICATED";
            if (id == null || id.isEmpty()) return "FAIL";
            u = new JsonObject();
            for (String k : new String[]{"id", "nickname", "image", "loginType", "age", "gender", "token"}) u.addProperty(k, q.getOrDefault(k, ""));
            u.addProperty("passType", "FREE");
            u.addProperty("enddt", "");
            u.addProperty("pushYn", "Y");
            u.addProperty("migration", "N");
            u.addProperty("visitcnt", 0);
            u.addProperty("studytime", 0);
            u.addProperty("exit", "N");
            users.put(id, u);
            return "SUCCESS";
        }
        if (u == null) return "NO_USER";
        if ("Y".equals(u.get("exit").getAsString())) return "EXIT_USER";
        switch (action) {
            case "info": {
                JsonObject copy = (JsonObject) u.deepCopy();
                copy.remove("token");
                copy.remove("exit");
                return copy;
            }
            case "secession":
                u.addProperty("exit", "Y");
                history.remove(id);
                return "SUCCESS";
            case "update":
                switch (field) {
                    case "visitcnt":
                        u.addProperty("visitcnt", u.get("visitcnt").getAsInt() + 1);
                        if (q.containsKey("token")) u.addProperty("token", q.get("token"));
                        return "SUCCESS";
                    case "studytime":
                        u.addProperty("studytime", u.get("studytime").getAsInt() + Integer.parseInt(q.getOrDefault("time", "0")));
                        return "SUCCESS";
                    case "pushyn":
                        u.addProperty("pushYn", q.get("pushyn"));
                        return "SUCCESS";
                    case "coupon": return registerCoupon(u, q.get("coupon"));
                    default: return null;
                }
            default: return null;
        }
    }

    String registerCoupon(JsonObject u, String code) {
        if (code == null || !coupons.containsKey(code)) return "NOT_AVAILABLE";
        if (("CP:" + code).equals(u.has("coupon") ? u.get("coupon").getAsString() : "")) return "DUPLICATED";
        u.addProperty("coupon", "CP:" + code);
        u.addProperty("passType", "C0");
        u.addProperty("enddt", LocalDate.now().plusDays(coupons.get(code)).toString().replace("-", "."));
        return "SUCCESS";
    }

    String updateHistory(Map<String, String> q) {
        if (!users.containsKey(q.get("id"))) return "NO_USER";
        List<Map<String, String>> rows = history.computeIfAbsent(q.get("id"), k -> new ArrayList<Map<String, String>>());
        rows.removeIf(h -> h.get("vid").equals(q.get("vid")) && h.get("part").equals(q.get("part")) && h.get("type").equals(q.get("type")));
        if (!"delete".equals(q.get("command"))) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("vid", q.get("vid"));
            row.put("part", q.get("part"));
            row.put("type", q.get("type"));
            row.put("position", q.getOrDefault("position", "0"));
            rows.add(0, row);
        }
        return "SUCCESS";
    }

    JsonArray historyVideos(String userId, String type) {
        List<JsonObject> res = new ArrayList<JsonObject>();
        for (Map<String, String> h : history.getOrDefault(userId, new ArrayList<Map<String, String>>())) {
            JsonObject v = find(h.get("vid"), h.get("part"));
            if (h.get("type").equals(type) && v != null) res.add(v);
        }
        return withoutText(res);
    }

    JsonObject find(String id, String part) {
        for (JsonObject v : videos) {
            if (v.get("id").getAsString().equals(id) && v.get("part").getAsString().equals(part)) return v;
        }
        return null;
    }

    List<JsonObject> filter(String key, String value) {
        List<JsonObject> res = new ArrayList<JsonObject>();
        for (JsonObject v : videos) if (v.get(key).getAsString().equals(value)) res.add(v);
        return res;
    }

    /** List rows carry no caption or pattern text. */
    static JsonArray withoutText(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject v : list) {
            JsonObject copy = (JsonObject) v.deepCopy();
            copy.remove("caption");
            copy.remove("pattern");
            out.add(copy);
        }
        return out;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One plain grey 16x9 image for every thumbnail. */
    static byte[] placeholderPng() throws IOException {
        int w = 16, h = 9;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % (1 + w * 3) == 0 ? 0 : 0xbd);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(d.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(d);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
