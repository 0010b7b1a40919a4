/*
 * Stand-in for the app's charging backend and its user-centre sign-in server, which can't be had.
 * One small HTTP server (the JDK's com.sun.net.httpserver and Gson) on 127.0.0.1, with its state in
 * memory, seeded from seed.json beside this file. It answers only the endpoints the app sends:
 * "api/..." in the charging backend's envelope {"code":"00000","message":..,"data":..} and
 * "v1/..." in the user centre's {"code":0,"msg":..,"result":..}. Answers are computed from the
 * request and the state (a started charge makes an order, stopping settles it from the pile's fee
 * rules and debits the balance, an invoice applied shows in the history, ...). Any phone number
 * signs in with the one test code in seed.json. Billing is not rebuilt: recharge and card orders
 * stay unpaid. Start: Backend.start(0).url(), or main (prints the base URL).
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Backend {

    /** One request: its parameters from query string, form body or JSON body alike. */
    final class Req {
        final Map<String, JsonElement> p = new HashMap<>();
        JsonElement body;
        String token;
        int files;

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double d(String k, double def) {
            try {
                return s(k).isEmpty() ? def : Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String k, int def) {
            return (int) d(k, def);
        }

        JsonArray arr(String k) {
            JsonElement e = p.get(k);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        String[] user() {
            String[] u = tokens.get(token);
            if (u == null) throw new Fail("401", "未登录");
            return u;
        }
    }

    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Route {
        Object answer(Req r);
    }

    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject db;
    private final JsonObject acc;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    /** access token -> {phone, union id, refresh token} */
    private final Map<String, String[]> tokens = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private HttpServer server;
    /**
     * Every generated id, token and trade number takes the next value of this counter, so they
     * start again from 1001 in each new Backend and can repeat across instances.
     */
    private int seq = 1000;

    public Backend() {
        // State is kept only in memory: each Backend starts afresh from seed.json and writes
        // nothing back.
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json not found beside Backend");
        db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        acc = db.getAsJsonObject("account");
        userCentre();
        stations();
        charging();
        money();
        invoices();
        lists();
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String testCode() {
        return db.get("testCode").getAsString();
    }

    /** The live state (seed.json as changed by the requests), for a test to arrange or inspect. */
    public JsonObject state() {
        return db;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.url());
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("files/invoice/")) {
            invoicePdf(ex, path.substring("files/invoice/".length()).replaceFirst("\\.pdf$", ""));
            return;
        }
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            // Uploaded files are only counted, by their "filename=" markers, and their bytes are
            // dropped; a body with two file parts gives files = 2.
            r.files = text.split("filename=", -1).length - 1;
        } else if (text.startsWith("{") || text.startsWith("[")) {
            r.body = JsonParser.parseString(text);
            if (r.body.isJsonObject()) for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) r.p.put(e.getKey(), e.getValue());
        } else {
            form(text, r.p);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // An access_token parameter wins over the Authorization header, from which a leading
        // "Bearer " is cut.
        r.token = !r.s("access_token").isEmpty() ? r.s("access_token") : auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        JsonObject out = new JsonObject();
        int status = 200;
        synchronized (this) {
            boolean uc = path.startsWith("v1/");
            Route route = routes.get(path);
            try {
                if (route == null) {
                    // Only an unknown path sets HTTP 404; every Fail, even a 401, still goes out
                    // with HTTP 200 and its code inside the envelope.
                    status = 404;
                    throw new Fail("404", "no such endpoint: " + path);
                }
                // Routes registered with login false skip this check, and so do all v1 paths,
                // which check their token through ucUser.
                if (!uc && !open.contains(path)) r.user();
                envelope(out, uc, uc ? "0" : "00000", "success", GSON.toJsonTree(route.answer(r)));
            } catch (Fail f) {
                envelope(out, uc, f.code, f.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                envelope(out, uc, "400", "bad request: " + e, JsonNull.INSTANCE);
            }
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void envelope(JsonObject out, boolean uc, String code, String message, JsonElement data) {
        // User-centre codes go out as JSON numbers, so any Fail thrown on a v1 path must carry a
        // numeric code such as "1001".
        if (uc) out.addProperty("code", Integer.parseInt(code));
        else out.addProperty("code", code);
        out.addProperty(uc ? "msg" : "message", message);
        out.add(uc ? "result" : "data", data);
    }

    private static void form(String raw, Map<String, JsonElement> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty name are skipped; a repeated name keeps its last
            // value, and since the body is read after the query string, body values, form or JSON,
            // win.
            if (eq <= 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), new JsonPrimitive(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void on(String path, boolean login, Route route) {
        routes.put(path, route);
        if (!login) open.add(path);
    }

    private JsonArray table(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    private static List<JsonObject> where(JsonArray arr, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : where(table(key), o -> str(o, field).equals(value))) return o;
        throw new Fail("404", "记录不存在");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            // whole numbers go out as integers, so Int fields and texts read 1 rather than 1.0
            if (v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < 1e15) v = ((Double) v).longValue();
            o.add((String) kv[i], GSON.toJsonTree(v));
        }
        return o;
    }

    /**
     * A page of list under listKey, with currentPage, pageSize, total and totalPage; a "records"
     * page names them as MyBatis-Plus does: records, current, size, total, pages.
     */
    static JsonObject page(List<? extends JsonElement> list, Req r, String listKey) {
        // Page numbers start at 1 and sizes below 1 become 1; e.g. 23 items at pageSize 10 give 3
        // pages, page 3 holds items 20 to 22, and page 5 is empty.
        int size = Math.max(1, r.i("pageSize", 10)), cur = Math.max(1, r.i("currentPage", 1)), pages = (list.size() + size - 1) / size;
        JsonArray part = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(list.size(), cur * size); i++) part.add(list.get(i));
        if (listKey.equals("records")) return obj("records", part, "current", cur, "size", size, "total", list.size(), "pages", pages);
        return obj(listKey, part, "currentPage", cur, "pageSize", size, "total", list.size(), "totalPage", pages);
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---------------------------------------------------------------- user centre

    /** Signs a phone in as the user centre would: {access token, union id}. */
    public synchronized String[] signIn(String phone) {
        JsonObject s = session(phone);
        return new String[]{str(s, "access_token"), str(s, "union_id")};
    }

    private JsonObject session(String phone) {
        String token = id("AT" + Long.toHexString(System.nanoTime())), refresh = id("RT");
        String[] u = {phone, "U" + phone, refresh};
        tokens.put(token, u);
        // expires_in is never enforced: a token stays valid until logout or refresh_token removes
        // it, or the Backend stops.
        return obj("access_token", token, "union_id", u[1], "refresh_token", refresh, "phone", phone, "expires_in", 7200);
    }

    private void userCentre() {
        on("v1/user/login", false, r -> {
            if (r.s("phone").isEmpty() || !r.s("code").equals(testCode())) throw new Fail("1001", "验证码错误");
            return session(r.s("phone"));
        });
        // Temporary OSS credentials for the avatar upload (the OSS stand-in keeps objects in memory).
        on("v1/oss/sts_token", false, r -> obj("AccessKeyId", "STS.local", "AccessKeySecret", "local", "SecurityToken", "local",
                "Expiration", System.currentTimeMillis() / 1000 + 3600, "bucket", "uc-avatar", "endpoint", "oss.local"));
        on("v1/user/check_access_token", false, r -> obj("union_id", ucUser(r)[1]));
        on("v1/user/get_profile", false, r -> obj("phone", ucUser(r)[0], "union_id", ucUser(r)[1], "avatar", str(acc, "avatar"), "nickname", str(acc, "nickname")));
        on("v1/user/modify_profile", false, r -> {
            ucUser(r);
            acc.addProperty("avatar", r.s("avatar"));
            return obj("avatar", r.s("avatar"));
        });
        on("v1/user/refresh_token", false, r -> {
            for (Map.Entry<String, String[]> e : tokens.entrySet()) {
                if (e.getValue()[2].equals(r.s("refresh_token"))) {
                    // The old access token goes and the new session carries a new refresh token,
                    // so each refresh token works once.
                    tokens.remove(e.getKey());
                    return session(e.getValue()[0]);
                }
            }
            throw new Fail("1003", "refresh_token 无效");
        });
        on("v1/user/logout", false, r -> {
            ucUser(r);
            tokens.remove(r.token);
            return null;
        });
        on("v1/user/get_auth_code", false, r -> {
            String code = id("AC");
            authCodes.put(code, ucUser(r)[0]);
            return obj("auth_code", code);
        });
        on("v1/user/check_auth_code", false, r -> {
            String phone = authCodes.remove(r.s("auth_code"));
            if (phone == null) throw new Fail("1004", "授权码无效");
            return session(phone);
        });
    }

    /**
     * v1 routes are registered as open, so they fail with 1002 here instead of the 401 of
     * Req.user.
     */
    private String[] ucUser(Req r) {
        String[] u = tokens.get(r.token);
        if (u == null) throw new Fail("1002", "access_token 无效");
        return u;
    }

    // ---------------------------------------------------------------- stations, search, comments

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** The station's fee rule in force at that moment (rules are "HH:mm" ranges). */
    static JsonObject ruleAt(JsonObject station, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        String hm = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        JsonArray rules = station.getAsJsonArray("rules");
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            if (hm.compareTo(str(rule, "startTime")) >= 0 && hm.compareTo(str(rule, "endTime")) < 0) return rule;
        }
        // Times compare as "HH:mm" strings, start inclusive and end exclusive; e.g. with rules
        // 00:00-08:00 and 08:00-24:00, 08:00 picks the second, and a time no rule covers falls
        // back to the first.
        return rules.get(0).getAsJsonObject();
    }

    /** The station holding the pile whose field has that value, and the pile: {station, pile}. */
    private JsonObject[] pile(String field, String value) {
        for (JsonElement s : table("stations"))
            for (JsonElement p : s.getAsJsonObject().getAsJsonArray("piles"))
                if (!value.isEmpty() && str(p.getAsJsonObject(), field).equals(value)) return new JsonObject[]{s.getAsJsonObject(), p.getAsJsonObject()};
        throw new Fail("50001", "未找到充电桩");
    }

    private boolean collected(String stationUuid) {
        return table("collected").contains(new JsonPrimitive(stationUuid));
    }

    /** A station as the lists show it: counts, current price, distance and collect flag computed. */
    private JsonObject view(JsonObject st, Req r) {
        JsonObject v = st.deepCopy();
        v.remove("piles");
        v.remove("rules");
        v.remove("filters");
        // -1 marks a missing coordinate, so distance is added only when the request gives both;
        // userLatitude is preferred over latitude.
        double lat = r.d("userLatitude", r.d("latitude", -1)), lng = r.d("userLongitude", r.d("longitude", -1));
        if (lat != -1 && lng != -1) v.addProperty("distance", round(km(lat, lng, num(st, "stationLat"), num(st, "stationLng"))));
        int[] n = new int[4];
        for (JsonElement e : st.getAsJsonArray("piles")) {
            JsonObject p = e.getAsJsonObject();
            int dc = (int) num(p, "isDirect");
            // isDirect indexes n, so it must be 0 or 1: n[0] and n[1] count AC and DC piles, n[2]
            // and n[3] the idle ones among them (status 1).
            n[dc]++;
            if (num(p, "status") == 1) n[2 + dc]++;
        }
        v.addProperty("deviceAmountAc", n[0]);
        v.addProperty("deviceAmountDc", n[1]);
        v.addProperty("idleAmountAc", n[2]);
        v.addProperty("idleAmountDc", n[3]);
        v.addProperty("idleQueryAmount", n[2] + n[3]);
        // Prices are those of the rule in force now on this machine's clock, whatever time the
        // request concerns.
        JsonObject rule = ruleAt(st, System.currentTimeMillis());
        v.addProperty("hdFee", round(num(rule, "elecPrice") + num(rule, "servicePrice")));
        v.addProperty("elecPrice", num(rule, "elecPrice"));
        v.addProperty("servicePrice", num(rule, "servicePrice"));
        v.addProperty("address", str(st, "stationAddr"));
        int c = collected(str(st, "stationUuid")) ? 1 : 0;
        v.addProperty("isCollect", c);
        v.addProperty("collect", c);
        JsonArray types = st.getAsJsonArray("facilityTypes");
        v.add("supportingFacilityList", GSON.toJsonTree(where(table("facilities"), f -> types.contains(f.get("facilityType")))));
        return v;
    }

    private static boolean hasPile(JsonObject st, int direct) {
        for (JsonElement p : st.getAsJsonArray("piles")) if (num(p.getAsJsonObject(), "isDirect") == direct) return true;
        return false;
    }

    /**
     * Stations matching the request: within "distance" metres of latitude/longitude when given,
     * else in the city asked; pileType 1 = AC, 2 = DC; parkFeeType; facilityType (all of them);
     * filterList [{type, subTypeList}]. Sorted by orderType: 2 = price, 3 = idle piles, else distance.
     */
    private List<JsonObject> search(Req r) {
        double lat = r.d("latitude", -1), lng = r.d("longitude", -1), dist = r.d("distance", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : where(table("stations"), st -> true)) {
            if (dist > 0 && km(lat, lng, num(st, "stationLat"), num(st, "stationLng")) * 1000 > dist) continue;
            // The city filter applies only without a distance, and a station passes if either its
            // city name or its cityUuid matches.
            if (dist <= 0 && !r.s("cityName").isEmpty() && !r.s("cityName").equals(str(st, "cityName"))
                    && !r.s("cityUuid").equals(str(st, "cityUuid"))) continue;
            int pileType = r.i("pileType", 0);
            // pileType 2 keeps stations with a DC pile (isDirect 1), pileType 1 those with an AC
            // pile.
            if (pileType > 0 && !hasPile(st, pileType == 2 ? 1 : 0)) continue;
            if (r.i("parkFeeType", 0) > 0 && r.i("parkFeeType", 0) != num(st, "parkFeeType")) continue;
            boolean ok = true;
            // -1 is the "不限" entry of the facility filter
            for (JsonElement f : r.arr("facilityType")) ok &= f.getAsInt() < 0 || st.getAsJsonArray("facilityTypes").contains(new JsonPrimitive(f.getAsInt()));
            for (JsonElement f : r.arr("filterList")) {
                JsonArray want = f.getAsJsonObject().has("subTypeList") ? f.getAsJsonObject().getAsJsonArray("subTypeList") : new JsonArray();
                JsonArray has = st.getAsJsonObject("filters").getAsJsonArray(str(f.getAsJsonObject(), "type"));
                boolean any = want.size() == 0;
                for (JsonElement w : want) any |= has != null && has.contains(new JsonPrimitive(w.getAsInt()));
                ok &= any;
            }
            if (ok) out.add(view(st, r));
        }
        int order = r.i("orderType", 1);
        String key = order == 2 ? "hdFee" : order == 3 ? "idleQueryAmount" : "distance";
        Comparator<JsonObject> cmp = Comparator.comparingDouble(o -> num(o, key));
        // Idle counts sort high to low, price and distance low to high; without coordinates every
        // distance reads 0, so the seed's order stays.
        out.sort(order == 3 ? cmp.reversed() : cmp);
        return out;
    }

    /** kind 1 DC, 0 AC (up to 7 kW), 2 AC-fast (above 7 kW). */
    private JsonObject connectors(JsonObject st, int kind) {
        int sum = 0, idle = 0, using = 0, bad = 0;
        Map<String, Integer> powers = new java.util.TreeMap<>();
        for (JsonElement e : st.getAsJsonArray("piles")) {
            JsonObject p = e.getAsJsonObject();
            int k = num(p, "isDirect") == 1 ? 1 : num(p, "deviceMaxPower") > 7 ? 2 : 0;
            if (k != kind) continue;
            sum++;
            int status = (int) num(p, "status");
            if (status == 1) idle++;
            else if (status >= 2 && status <= 4) using++;
            else bad++;
            powers.merge(str(p, "deviceMaxPower"), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        powers.forEach((power, n) -> list.add(obj("power", power, "sum", n)));
        return obj("total", sum, "idleCount", idle, "usingCount", using, "badCount", bad, "powerList", list);
    }

    /** The station's fee rules with their prices: feePrice = hdFeePrice = electricity + service. */
    private static JsonArray rules(JsonObject st) {
        JsonArray rules = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : st.getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject().deepCopy();
            double price = round(num(rule, "elecPrice") + num(rule, "servicePrice"));
            rule.addProperty("feePrice", price);
            rule.addProperty("hdFeePrice", price);
            rule.addProperty("hdElecPrice", num(rule, "elecPrice"));
            rule.addProperty("hdServicePrice", num(rule, "servicePrice"));
            // This compares references: ruleAt returns the very object held in the rules array, so
            // only the uncopied rule in force matches.
            rule.addProperty("effectFlag", ruleAt(st, now) == e ? 1 : 0);
            rules.add(rule);
        }
        return rules;
    }

    private JsonObject station(String uuid) {
        return find("stations", "stationUuid", uuid);
    }

    private void stations() {
        on("api/station/queryCityList", false, r -> {
            Map<String, JsonArray> groups = new java.util.TreeMap<>();
            for (JsonObject c : where(table("cities"), c -> true))
                groups.computeIfAbsent(str(c, "letter"), k -> new JsonArray()).add(obj("name", str(c, "cityName"), "uuid", str(c, "cityUuid"),
                        "cityCode", str(c, "cityCode"), "lat", num(c, "lat"), "lng", num(c, "lng")));
            JsonArray out = new JsonArray();
            groups.forEach((letter, list) -> out.add(obj("letter", letter, "city", list)));
            return out;
        });
        on("api/station/queryStationList", false, r -> page(search(r), r, "data"));
        on("api/station/queryMapStation", false, r -> obj("stations", search(r), "searchDistance", r.d("distance", 0)));
        on("api/search/pathPlanning", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : where(table("stations"), st -> true)) {
                for (JsonElement l : r.arr("locations")) {
                    JsonObject ll = l.getAsJsonObject();
                    // A station joins once, as soon as any location lies within distance metres of
                    // it (5000 by default).
                    if (km(num(ll, "latitude"), num(ll, "longitude"), num(st, "stationLat"), num(st, "stationLng")) * 1000 <= r.d("distance", 5000)) {
                        out.add(view(st, r));
                        break;
                    }
                }
            }
            return obj("stations", out, "searchDistance", r.d("distance", 0));
        });
        on("api/station/recommend", false, r -> {
            for (JsonObject st : search(r)) if (num(st, "idleQueryAmount") > 0) return st;
            return null;
        });
        on("api/station/queryStationOverview", false, r -> {
            JsonObject st = station(r.s("stationUuid"));
            List<JsonObject> guides = where(table("comments"), c -> str(c, "stationUuid").equals(str(st, "stationUuid")) && num(c, "commentType") == 1);
            return obj("stationInfo", view(st, r), "acConnectorInfo", connectors(st, 0), "dcConnectorInfo", connectors(st, 1), "acFastConnectorInfo", connectors(st, 2),
                    "feeRuleInfo", rules(st), "commentUuid", guides.isEmpty() ? null : str(guides.get(0), "uuid"));
        });
        on("api/station/queryDeviceList", false, r -> {
            int type = r.i("deviceType", 0);
            // deviceType 1 直流，2 交流（慢充），3 交流快充（7kW 以上）
            List<JsonObject> piles = where(station(r.s("stationUuid")).getAsJsonArray("piles"), p -> type == 0 || (type == 1) == (num(p, "isDirect") == 1)
                    && (type == 1 || (type == 3) == (num(p, "deviceMaxPower") > 7)));
            return page(piles, r, "data");
        });
        on("api/station/queryFacilityDetail", false, r -> {
            JsonObject st = station(r.s("stationUuid"));
            JsonObject f = find("facilities", "facilityType", r.s("facilityType"));
            return obj("facilityName", str(f, "facilityName"), "openTime", str(st, "busineHours"), "position", str(st, "stationAddr"), "guide", "");
        });
        on("api/station/queryPredictTime", false, r -> {
            JsonObject st = view(station(r.s("stationUuid")), r);
            // The wait is a fixed answer here, "0" when any pile is idle, else "30", not a
            // forecast.
            return num(st, "idleQueryAmount") > 0 ? "0" : "30";
        });
        on("api/station/judgeCollect", true, r -> collected(r.s("stationUuid")) ? 1 : 0);
        on("api/station/collect", true, r -> {
            station(r.s("stationUuid"));
            // Removing first means collecting twice keeps one entry, and any collectType other
            // than 1 only removes.
            table("collected").remove(new JsonPrimitive(r.s("stationUuid")));
            if (r.i("collectType", 1) == 1) table("collected").add(r.s("stationUuid"));
            return r.i("collectType", 1) == 1 ? "收藏成功" : "取消收藏成功";
        });
        on("api/station/collectListByPage", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement u : table("collected")) out.add(view(station(u.getAsString()), r));
            return page(out, r, "data");
        });
        on("api/search/station", false, r -> {
            List<JsonObject> found = search(r);
            found.removeIf(st -> !str(st, "stationName").contains(r.s("input")) && !str(st, "stationAddr").contains(r.s("input")));
            return page(found, r, "data");
        });
        on("api/search/stationMatch", false, r -> {
            String input = r.s("input");
            JsonArray names = new JsonArray();
            for (JsonObject st : where(table("stations"), st -> !input.isEmpty() && (str(st, "stationName").contains(input) || str(st, "stationAddr").contains(input))))
                names.add(obj("stationUuid", str(st, "stationUuid"), "stationName", str(st, "stationName"), "stationAddr", str(st, "stationAddr"),
                        "distance", num(view(st, r), "distance")));
            return obj("matchNames", names);
        });
        on("api/station/queryOperatorList", false, r -> table("operators"));
        on("api/search/queryFilterOperator", false, r -> {
            Map<String, JsonArray> groups = new java.util.TreeMap<>();
            for (JsonObject o : where(table("operators"), o -> true))
                groups.computeIfAbsent(str(o, "letter"), k -> new JsonArray()).add(obj("operatorId", str(o, "operatorId"),
                        "operatorShortName", str(o, "operatorShortName"), "letter", str(o, "letter"), "pinYin", str(o, "pinYin")));
            JsonArray out = new JsonArray();
            groups.forEach((letter, list) -> out.add(obj("operatorVos", list)));
            return out;
        });
        on("api/station/querySupportingFacilityList", false, r -> table("facilities"));
        on("api/station/prefer", false, r -> where(table("enums"), e -> num(e, "item") == 1));
        on("api/search/enumType", false, r -> table("enums"));
        on("api/search/stationFilter", false, r -> table("stationFilter"));
        on("api/correctionConfig/query", false, r -> table("correctionTypes"));
        on("api/correctionConfig/create", true, r -> {
            station(r.s("stationUuid"));
            record("corrections", r);
            return "提交成功";
        });
        on("api/station/getCommentTag", false, r -> obj("tagList", table("commentTags")));
        on("api/station/addStationComment", true, r -> {
            station(r.s("stationUuid"));
            if (r.s("content").trim().isEmpty()) throw new Fail("400", "内容不能为空");
            String phone = r.user()[0];
            table("comments").add(obj("uuid", id("cm"), "stationUuid", r.s("stationUuid"), "commentType", r.i("type", 0), "content", r.s("content"),
                    "score", r.i("score", 0), "images", r.arr("imageUrlList"), "tagList", r.arr("tagList"), "likeUp", 0, "liked", false, "view", 0,
                    "phone", phone.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2"), "avatarUrl", str(acc, "avatar"), "createTime", System.currentTimeMillis()));
            return "发布成功";
        });
        on("api/station/queryStationCommentList", false, r -> {
            List<JsonObject> list = where(table("comments"), c -> str(c, "stationUuid").equals(r.s("stationUuid")) && num(c, "commentType") == r.i("type", 0));
            java.util.Collections.reverse(list);
            return page(list, r, "records");
        });
        on("api/station/queryStationCommentInfo", false, r -> {
            JsonObject c = find("comments", "uuid", r.s("uuid"));
            c.addProperty("view", num(c, "view") + 1);
            return c;
        });
        on("api/station/addCommentLike", true, r -> {
            // 站点评论、指南与订单评价都可点赞
            List<JsonObject> order = where(table("orderComments"), o -> str(o, "uuid").equals(r.s("uuid")));
            JsonObject c = order.isEmpty() ? find("comments", "uuid", r.s("uuid")) : order.get(0);
            // liked is a single flag on the comment, so it counts one like in total, whoever the
            // user is.
            if (!c.get("liked").getAsBoolean()) {
                c.addProperty("liked", true);
                c.addProperty("likeUp", (int) num(c, "likeUp") + 1);
            }
            return "点赞成功";
        });
        on("api/orderComment/commitList", false, r -> {
            List<JsonObject> list = where(table("orderComments"), c -> str(c, "stationUuid").equals(r.s("stationUUId")));
            java.util.Collections.reverse(list);
            return page(list, r, "records");
        });
        on("api/feedback/batchUploadImage", true, r -> {
            List<String> urls = new ArrayList<>();
            // Each counted file gets a new URL under files/; the upload itself is not kept.
            for (int i = 0; i < r.files; i++) urls.add(url() + "files/" + id("img") + ".jpg");
            return urls;
        });
    }

    // ---------------------------------------------------------------- charging and orders

    /** Order statuses: 1 charging, 9 settled but unpaid (balance too low), 10 paid. */
    private static final int CHARGING = 1, UNPAID = 9, PAID = 10;

    private JsonObject order(String chargeOrderId) {
        return find("orders", "chargeOrderId", chargeOrderId);
    }

    /** The user's order that is not settled yet, or null. */
    private JsonObject running() {
        // Only one order can be charging, as startCharging refuses a second with code 83.
        for (JsonObject o : where(table("orders"), o -> num(o, "orderStatus") == CHARGING)) return o;
        return null;
    }

    private JsonObject runningId(JsonObject o) {
        return o == null ? null : obj("chargeOrderId", str(o, "chargeOrderId"), "operatorId", str(o, "operatorId"), "pileCode", str(o, "pileCode"),
                "startChargeSeq", str(o, "startChargeSeq"), "chargingCountdown", 180);
    }

    private double cardBalance() {
        double sum = 0;
        for (JsonObject c : where(table("cards"), c -> num(c, "status") == 2)) sum += num(c, "balance");
        return sum;
    }

    private JsonObject account() {
        JsonObject o = acc.deepCopy();
        o.addProperty("chaCardBalance", round(cardBalance()));
        o.addProperty("totalBalance", round(num(acc, "balance") + num(acc, "grantsBalance")));
        o.addProperty("couponCount", where(table("coupons"), c -> num(c, "status") == 1).size());
        o.addProperty("profitAmount", num(acc, "availableMoney"));
        o.addProperty("isNewUser", table("orders").size() == 0 ? 1 : 0);
        o.addProperty("donationAmount", table("orders").size() == 0 ? num(acc, "grantsBalance") : 0);
        return o;
    }

    /** Each status poll advances the order: starting -> charging, and every charging poll adds one minute of charge. */
    private void advance(JsonObject o) {
        int stat = (int) num(o, "startChargeSeqStat");
        o.addProperty("polls", (int) num(o, "polls") + 1);
        // polls is raised before the test, so the second poll moves status 1 to 2, and energy
        // starts on the third, since stat still holds the old value this time.
        if (stat == 1 && num(o, "polls") >= 2) o.addProperty("startChargeSeqStat", 2);
        if (stat == 2) {
            // Each charging poll adds one minute at the pile's full power: a 60 kW pile adds 1
            // kWh, and at 0.8 + 0.4 per kWh orderMoney becomes 1.2 after the first such poll.
            double kwh = round(num(o, "totalPower") + num(o, "power") / 60);
            o.addProperty("totalPower", kwh);
            o.addProperty("duration", (long) num(o, "duration") + 60000);
            o.addProperty("soc", Math.min(100, (int) num(o, "soc") + 1));
            o.addProperty("orderMoney", round(kwh * (num(o, "elecPrice") + num(o, "servicePrice"))));
        }
    }

    /** Settles a stopped order from the pile's fee rule and takes the fee from the balance. */
    private void settle(JsonObject o) {
        // Both parts are rounded to cents before the sum; e.g. 10 kWh at 0.7 and 0.5 gives 7 + 5 =
        // 12.
        double elec = round(num(o, "totalPower") * num(o, "elecPrice")), service = round(num(o, "totalPower") * num(o, "servicePrice"));
        double total = round(elec + service);
        long end = System.currentTimeMillis();
        o.addProperty("startChargeSeqStat", 4);
        o.addProperty("endTime", end);
        o.addProperty("orderElecMoney", elec);
        o.addProperty("orderServiceMoney", service);
        o.addProperty("orderMoney", total);
        o.addProperty("deductibleMoney", total);
        o.add("chargeOrderDetailVoList", GSON.toJsonTree(new JsonObject[]{obj("detailStartTimeDate", (long) num(o, "startTime"),
                "detailEndTimeDate", end, "detailPower", num(o, "totalPower"), "detailElecMoney", elec, "detailServiceMoney", service,
                "elecPrice", num(o, "elecPrice"), "servicePrice", num(o, "servicePrice"))}));
        // Settling frees the pile again (status 1), which startCharging needs before the next
        // order on it.
        pile("pileCode", str(o, "pileCode"))[1].addProperty("status", 1);
        pay(o);
    }

    private void pay(JsonObject o) {
        double total = num(o, "deductibleMoney");
        // Only balance pays: grants and charge cards are not touched, and a short balance leaves
        // the order unpaid with nothing debited.
        if (num(acc, "balance") < total) {
            o.addProperty("orderStatus", UNPAID);
            o.addProperty("orderStatusDesc", "待支付");
            return;
        }
        acc.addProperty("balance", round(num(acc, "balance") - total));
        o.addProperty("orderStatus", PAID);
        o.addProperty("orderStatusDesc", "已完成");
        long now = System.currentTimeMillis();
        table("wallet").add(obj("uuid", id("wr"), "walletType", 1, "changeType", 2, "changeDesc", "充电消费", "changeAmount", -total, "changeTime", now,
                "remarks", str(o, "stationName"), "consumeType", 1, "consumeTime", now, "orderNo", str(o, "chargeOrderId"), "stationName", str(o, "stationName")));
    }

    /** A coupon as the charge-gift and new-user dialogs show it. */
    private static JsonObject couponText(JsonObject c) {
        return obj("couponAlias", str(c, "couponAlias"), "count", 1, "expireTimeText", str(c, "endTime") + "到期",
                "preferentialContentText", str(c, "couponAlias"), "usingThresholdText", str(c, "useThreshold"));
    }

    private void charging() {
        on("api/chargeData/getChargePileInfo", false, r -> {
            int type = r.i("queryType", 1);
            JsonObject[] sp = pile(type == 1 ? "qrCode" : type == 2 ? "pileCode" : "pileNo", r.s(type == 1 ? "qrCode" : type == 2 ? "pileCode" : "pileNo"));
            JsonObject out = sp[1].deepCopy();
            for (String k : new String[]{"operatorId", "operatorName", "stationName", "stationAddr", "isFreePark", "stationTel"}) out.add(k, sp[0].get(k));
            out.addProperty("stationCode", str(sp[0], "stationUuid"));
            out.addProperty("stationUuid", str(sp[0], "stationUuid"));
            return out;
        });
        on("api/chargeData/getChargePileRules", false, r -> {
            JsonObject st = pile("pileCode", r.s("pileCode"))[0];
            return obj("equipBizSeq", id("EB"), "policyInfos", rules(st));
        });
        on("api/eleFeeRules/queryElecFeeRulesByStation", false, r -> {
            List<String> out = new ArrayList<>();
            for (JsonElement e : station(r.s("stationId")).getAsJsonArray("rules")) {
                JsonObject rule = e.getAsJsonObject();
                out.add(String.format("%s-%s 电费%.2f元/度 服务费%.2f元/度", str(rule, "startTime"), str(rule, "endTime"), num(rule, "elecPrice"), num(rule, "servicePrice")));
            }
            return out;
        });
        on("api/chargeControl/getEquipAuth", true, r -> {
            JsonObject p = pile("pileCode", r.s("pileCode"))[1];
            return obj("succStat", num(p, "status") == 1 ? 0 : 1, "failReason", num(p, "status") == 1 ? 0 : 1, "equipAuthSeq", id("EA"));
        });
        on("api/chargeControl/startCharging", true, r -> {
            JsonObject[] sp = pile("pileCode", r.s("pileCode"));
            if (running() != null) throw new Fail("83", "您有正在充电的订单");
            if (num(sp[1], "status") != 1) throw new Fail("82", "充电桩不在空闲状态");
            // The minimum balance is checked only here; the charge may then cost more than the
            // balance, and settle then leaves it unpaid.
            if (num(acc, "balance") < num(db, "minBalance")) throw new Fail("81", "账户余额不足，请先充值");
            long now = System.currentTimeMillis();
            JsonObject rule = ruleAt(sp[0], now);
            JsonObject o = obj("chargeOrderId", id("CO"), "startChargeSeq", id("SEQ"), "pileCode", str(sp[1], "pileCode"), "operatorId", str(sp[0], "operatorId"),
                    "operatorName", str(sp[0], "operatorName"), "stationUuid", str(sp[0], "stationUuid"), "stationName", str(sp[0], "stationName"),
                    "carNumber", r.s("carNumber"), "startTime", now, "startChargeSeqStat", 1, "polls", 0, "power", num(sp[1], "deviceMaxPower"),
                    "elecPrice", num(rule, "elecPrice"), "servicePrice", num(rule, "servicePrice"), "totalPower", 0, "duration", 0, "soc", 20,
                    "orderMoney", 0, "deductibleMoney", 0, "orderStatus", CHARGING, "orderStatusDesc", "充电中", "commentStatus", 0);
            table("orders").add(o);
            sp[1].addProperty("status", 3);
            return obj("chargeOrderId", str(o, "chargeOrderId"), "startChargeSeq", str(o, "startChargeSeq"), "startChargeSeqStat", 1, "succStat", 0);
        });
        on("api/chargeData/getOrderChargingByUnionId", true, r -> runningId(running()));
        on("api/chargeControl/getEquipChargeStatus", true, r -> {
            List<JsonObject> mine = where(table("orders"), o -> str(o, "pileCode").equals(r.s("pileCode")));
            if (mine.isEmpty()) throw new Fail("50002", "没有充电订单");
            // The newest order on the pile is the one polled, as orders are appended in time
            // order.
            JsonObject o = mine.get(mine.size() - 1);
            boolean stopped = num(o, "orderStatus") != CHARGING;
            if (!stopped) advance(o);
            // Voltage is a fixed guess from power: above 20 kW reads 500 V, else 220 V; current
            // follows, e.g. 60 kW gives 120 A while charging.
            double volt = num(o, "power") > 20 ? 500 : 220;
            return obj("chargeOrderId", str(o, "chargeOrderId"), "startChargeSeq", str(o, "startChargeSeq"), "startChargeSeqStat", num(o, "startChargeSeqStat"),
                    "startChargeResult", 0, "succStat", stopped ? 1 : 0, "failReason", stopped ? 90 : 0, "failReasonMsg", "", "soc", num(o, "soc"),
                    "stationName", str(o, "stationName"), "duration", (long) num(o, "duration"), "totalPower", num(o, "totalPower"),
                    "orderMoney", num(o, "orderMoney"), "capacity", num(o, "startChargeSeqStat") == 2 ? num(o, "power") : 0,
                    "voltageA", volt, "currentA", num(o, "startChargeSeqStat") == 2 ? round(num(o, "power") * 1000 / volt) : 0);
        });
        on("api/chargeControl/stopCharging", true, r -> {
            JsonObject o = order(r.s("chargeOrderId"));
            if (num(o, "orderStatus") != CHARGING) throw new Fail("84", "订单已结束");
            settle(o);
            return obj("chargeOrderId", str(o, "chargeOrderId"), "startChargeSeq", str(o, "startChargeSeq"), "succStat", 0);
        });
        on("api/chargeData/checkExistUnsettleOrder", true, r -> where(table("orders"), o -> num(o, "orderStatus") == UNPAID).size());
        on("api/aliCredit/repay", true, r -> {
            JsonObject o = find("orders", "startChargeSeq", r.s("startChargeSeq"));
            // Repaying only retries the balance debit; a balance still too low answers 81 and
            // leaves the order unpaid.
            if (num(o, "orderStatus") == UNPAID) pay(o);
            if (num(o, "orderStatus") == UNPAID) throw new Fail("81", "账户余额不足，请先充值");
            return "支付成功";
        });
        on("api/chargeData/getUserOrderListPage", true, r -> {
            // type: 1 all, 2 charging, 3 unpaid, 4 paid; operatorList and startMonth/endMonth ("yyyy-MM") narrow it
            int type = r.i("type", 1);
            JsonArray ops = r.arr("operatorList");
            String from = r.s("startMonth"), to = r.s("endMonth");
            List<JsonObject> list = where(table("orders"), o -> {
                int st = (int) num(o, "orderStatus");
                String month = time((long) num(o, "startTime")).substring(0, 7);
                return (type <= 1 || type == 2 && st == CHARGING || type == 3 && st == UNPAID || type == 4 && st == PAID)
                        && (ops.size() == 0 || ops.contains(o.get("operatorId")))
                        && (from.isEmpty() || month.compareTo(from) >= 0) && (to.isEmpty() || month.compareTo(to) <= 0);
            });
            java.util.Collections.reverse(list);
            return page(list, r, "data");
        });
        on("api/chargeData/getOrderHistoryDetail", true, r -> order(r.s("chargeOrderId")));
        on("api/orderComment/commit", true, r -> {
            JsonObject o = order(r.s("chargeOrderId"));
            if (num(o, "orderStatus") != PAID) throw new Fail("85", "订单未完成，不能评价");
            if (num(o, "commentStatus") == 1) throw new Fail("86", "订单已评价");
            if (r.s("content").trim().isEmpty()) throw new Fail("400", "评价内容不能为空");
            o.addProperty("commentStatus", 1);
            o.addProperty("commentScore", r.i("score", 0));
            o.addProperty("commentContent", r.s("content"));
            table("orderComments").add(obj("uuid", id("oc"), "stationUuid", str(o, "stationUuid"), "chargeOrderId", str(o, "chargeOrderId"),
                    "score", r.i("score", 0), "content", r.s("content"), "images", r.arr("imageUrlList"), "phone", r.user()[0].replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2"),
                    "createTime", System.currentTimeMillis(), "likeUp", 0, "liked", false, "isTopComments", 1));
            return "评价成功";
        });
        on("api/orderComment/commitRecognition", true, r -> {
            JsonObject o = find("orders", "startChargeSeq", r.s("startChargeSeq"));
            o.addProperty("recognitionCount", (long) num(o, "recognitionCount") + r.i("recognitionCount", 0));
            return null;
        });
        on("api/actActivityInfo/getChargeGiftActivityResult", true, r -> {
            JsonObject o = find("orders", "startChargeSeq", r.s("startChargeSeq"));
            JsonArray gifts = new JsonArray();
            // The gift flag makes the coupon a one-off: a second call for the same order answers
            // an empty list.
            if (!o.has("gift")) {
                o.addProperty("gift", true);
                JsonObject c = obj("uuid", id("cp"), "couponAlias", "充电有礼 2元券", "preferentialContent", 2, "useThreshold", "满10可用", "usableRange", 1,
                        "usableRegion", new String[]{"全国"}, "entryIntoForceTime", time(System.currentTimeMillis()).substring(0, 10), "endTime", "2027-12-31", "status", 1);
                table("coupons").add(c);
                gifts.add(couponText(c));
            }
            return obj("coupons", gifts);
        });
        on("api/userFreeParking/config", true, r -> {
            // the order detail sends the order's startChargeSeq as orderNo
            JsonObject o = where(table("orders"), x -> str(x, "startChargeSeq").equals(r.s("orderNo"))).stream().findFirst().orElseGet(() -> order(r.s("orderNo")));
            JsonObject st = station(str(o, "stationUuid"));
            return obj("isFreePark", num(st, "isFreePark"), "stationPhone", str(st, "stationTel"), "parkFeeInfo", str(st, "parkFeeInfo"), "applied", o.has("parkDiscount") ? 1 : 0);
        });
        on("api/userFreeParking/queryParkingPrinters", true, r -> {
            order(r.s("orderNo"));
            return obj("printerInfos", table("printers"));
        });
        on("api/userFreeParking/sendParkingDiscount", true, r -> {
            JsonObject o = order(!r.s("orderNo").isEmpty() ? r.s("orderNo") : r.s("chargeOrderId"));
            if (num(station(str(o, "stationUuid")), "isFreePark") != 1) throw new Fail("87", "该电站不支持免费停车");
            if (o.has("parkDiscount")) throw new Fail("88", "已领取过停车优惠");
            String where = r.s("location");
            if (!r.s("printerID").isEmpty()) where = str(find("printers", "printerID", r.s("printerID")), "location");
            o.addProperty("parkDiscount", where.isEmpty() ? r.s("carNum") : where);
            return obj("printerID", r.s("printerID"), "location", where, "status", 1, "stationPhone", str(station(str(o, "stationUuid")), "stationTel"));
        });
    }

    // ---------------------------------------------------------------- account, wallet, withdraw, cards, cars

    /** A payment order that stays unpaid: billing is not rebuilt here. rechargeType 2 = Alipay, 1 = WeChat. */
    private JsonObject unpaid(Req r, String kind, double amount) {
        if (amount <= 0) throw new Fail("400", "金额不正确");
        String tradeNo = id(kind.equals("card") ? "CD" : "RC");
        table("payOrders").add(obj("tradeNo", tradeNo, "kind", kind, "amount", amount, "rechargeType", r.i("rechargeType", 2), "templateUuid", r.s("templateUuid"),
                "status", "unpaid", "createTime", System.currentTimeMillis()));
        // Alipay (type 2) gets an order string, WeChat a field set with empty appid and sign;
        // nothing can pay either, so payOrders stay unpaid.
        Object result = r.i("rechargeType", 2) == 2 ? "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=" + r.s("subject")
                : obj("appid", "", "partnerid", "", "prepayid", tradeNo, "noncestr", tradeNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", "");
        return obj("tradeNo", tradeNo, "result", result);
    }

    private void money() {
        on("api/userAccount/getChargingAccountInfo", true, r -> account());
        on("api/userAccount/getActivityInfo", true, r -> obj("linkUrl", url() + "h5/MyInvitation.html"));
        on("api/userAccount/getPreferentialFlag", true, r -> {
            JsonArray gears = table("rechargeAmounts");
            String tip = "";
            for (JsonElement g : gears) if (!str(g.getAsJsonObject(), "activityInfo").isEmpty()) tip = "充" + str(g.getAsJsonObject(), "amount") + str(g.getAsJsonObject(), "activityInfo");
            return obj("rechargeStr", tip, "invitationStr", "邀请好友得奖励");
        });
        on("api/userAccount/getAvailableCoupon", true, r -> {
            for (JsonObject c : where(table("coupons"), c -> num(c, "status") == 1)) return obj("couponName", str(c, "couponAlias"), "discount", str(c, "discount"));
            return null;
        });
        on("api/userAccount/saveUserActiveRecord", true, r -> record("activeRecords", r));
        on("api/userAccount/saveDeviceActiveRecord", false, r -> record("activeRecords", r));
        on("api/aliCredit/paytype", true, r -> {
            if (r.i("payType", 0) == 1 && num(acc, "xyzfStatus") != 1) throw new Fail("89", "请先开通支付宝信用支付");
            acc.addProperty("payType", r.i("payType", 0));
            return "切换成功";
        });
        on("api/aliCredit/sgin", true, r -> obj("sdkParams", "sign_params=" + id("SIGN")));
        on("api/recharge/rechargeAmountList", false, r -> table("rechargeAmounts"));
        on("api/actActivityInfo/rechargeInformation", true, r -> {
            String tip = "";
            for (JsonElement g : table("rechargeAmounts"))
                if (r.d("amount", 0) >= num(g.getAsJsonObject(), "amount") && !str(g.getAsJsonObject(), "activityInfo").isEmpty())
                    tip = "充值满" + str(g.getAsJsonObject(), "amount") + "元" + str(g.getAsJsonObject(), "activityInfo");
            return tip;
        });
        on("api/recharge/addRecharge", true, r -> unpaid(r, "recharge", r.d("amount", 0)));
        on("api/userChargingCard/payCard", true, r -> where(table("rechargeAmounts"), g -> str(g, "uuid").equals(r.s("templateUuid"))).isEmpty()
                ? unpaid(r, "card", num(find("cardTemplates", "uuid", r.s("templateUuid")), "price"))
                : unpaid(r, "recharge", num(find("rechargeAmounts", "uuid", r.s("templateUuid")), "amount")));
        on("api/actActivityInfo/getChargeOrderAct", true, r -> {
            find("payOrders", "tradeNo", r.s("tradeNo"));
            return obj("activityType", 0, "message", "", "totalAmount", r.d("amount", 0));
        });
        on("api/recharge/queryUserWalletDetailByPage", true, r -> {
            List<JsonObject> list = where(table("wallet"), w -> r.i("walletType", 0) == 0 || num(w, "walletType") == r.i("walletType", 0));
            java.util.Collections.reverse(list);
            return page(list, r, "list");
        });
        on("api/recharge/queryUserWalletDetail", true, r -> find("wallet", "uuid", r.s("uuid")));
        on("api/refund/queryRefundBillsByPage", true, r -> {
            List<JsonObject> bills = new ArrayList<>();
            double sum = 0;
            for (JsonObject w : where(table("wallet"), w -> num(w, "refundable") > 0)) {
                bills.add(obj("uuid", str(w, "uuid"), "rechargeAmount", num(w, "changeAmount"), "refundAmount", num(w, "refundable"), "rechargeTime", (long) num(w, "rechargeTime")));
                sum += num(w, "refundable");
            }
            JsonObject out = page(bills, r, "list");
            // The refundable total is capped by the balance, e.g. 80 refundable against a balance
            // of 50 shows 50.
            out.addProperty("refundAmount", round(Math.min(sum, num(acc, "balance"))));
            return out;
        });
        on("api/refund/submitRefundApply", true, r -> {
            double sum = 0;
            JsonArray bills = r.arr("bills");
            if (bills.size() == 0) throw new Fail("400", "请选择退款账单");
            for (JsonElement b : bills) {
                double want = num(b.getAsJsonObject(), "refundAmount");
                // Every bill is checked before anything changes, so one bad amount or uuid leaves
                // all bills and the balance as they were.
                if (want <= 0 || want > num(find("wallet", "uuid", str(b.getAsJsonObject(), "uuid")), "refundable")) throw new Fail("400", "退款金额不正确");
                sum += want;
            }
            if (sum > num(acc, "balance")) throw new Fail("90", "余额不足以退款");
            for (JsonElement b : bills) {
                JsonObject bill = find("wallet", "uuid", str(b.getAsJsonObject(), "uuid"));
                bill.addProperty("refundable", round(num(bill, "refundable") - num(b.getAsJsonObject(), "refundAmount")));
            }
            acc.addProperty("balance", round(num(acc, "balance") - sum));
            String no = id("RF");
            long now = System.currentTimeMillis();
            table("refunds").add(obj("refundNo", no, "refundAmount", round(sum), "refundTime", now, "status", 1, "statusDesc", "退款中"));
            table("wallet").add(obj("uuid", id("wr"), "walletType", 1, "changeType", 3, "changeDesc", "退款", "changeAmount", -round(sum), "changeTime", now,
                    "remarks", "", "refundNo", no, "refundType", 1, "refundTime", now));
            return "申请成功";
        });
        on("api/refund/queryRefundRecordsByPage", true, r -> {
            List<JsonObject> list = where(table("refunds"), x -> true);
            java.util.Collections.reverse(list);
            return page(list, r, "list");
        });
        on("api/profit/getMyProfit", true, r -> profit());
        on("api/profit/getMyProfitV2", true, r -> profit());
        on("api/profit/getProfitList", true, r -> page(where(table("profits"), p -> r.s("cashoutNo").isEmpty() || str(p, "cashoutNo").equals(r.s("cashoutNo"))), r, "data"));
        on("api/profit/queryAboutToExpireCashCouponAfterDays", true, r -> page(where(table("profits"), p -> num(p, "expire") == 1), r, "rows"));
        on("api/profit/queryExiredCashCoupons", true, r -> page(where(table("profits"), p -> num(p, "expire") == 2), r, "rows"));
        on("api/profit/existAboutToExpireCashCouponsAfterDays", true, r -> obj("exsit", !where(table("profits"), p -> num(p, "expire") == 1).isEmpty()));
        on("api/profit/applyDrawMoney", true, r -> {
            double amount = Math.min(num(acc, "availableMoney"), num(acc, "dayLimit"));
            return obj("bankCard", str(acc, "bankCard"), "bankName", str(acc, "bankName"), "withdrawalAmount", amount, "taxAmount", 0, "amountAfterTax", amount);
        });
        on("api/profit/immediateDrawMoney", true, r -> withdraw(r.d("withdrawalAmount", 0), str(acc, "bankName"), str(acc, "bankCard")));
        on("api/profit/immediateDrawMoneyV2", true, r -> withdraw(num(acc, "availableMoney"), "微信", ""));
        on("api/profit/drawMoneyList", true, r -> {
            JsonArray want = r.arr("statusList");
            List<JsonObject> list = where(table("withdrawals"), w -> want.size() == 0 || want.contains(new JsonPrimitive((int) num(w, "status"))));
            java.util.Collections.reverse(list);
            return page(list, r, "list");
        });
        on("api/profit/drawMoneyDetail", true, r -> find("withdrawals", "uuid", r.s("uuid")));
        on("api/userBankCard/getCode", true, r -> {
            if (!r.s("phone").matches("1\\d{10}")) throw new Fail("400", "手机号不正确");
            // No message is sent; addCard accepts only the seed's test code.
            return "验证码已发送";
        });
        on("api/userBankCard/addCard", true, r -> {
            if (!r.s("code").equals(testCode())) throw new Fail("91", "验证码错误");
            if (r.s("bankCard").length() < 12 || r.s("userName").isEmpty()) throw new Fail("400", "银行卡信息不完整");
            table("bankCards").add(obj("uuid", id("bc"), "userName", r.s("userName"), "idenNum", r.s("idenNum"), "bankCard", r.s("bankCard"), "phone", r.s("phone"),
                    "bankName", "银行卡"));
            acc.addProperty("bankCard", r.s("bankCard"));
            return "绑定成功";
        });
        on("api/userBankCard/bankCardList", true, r -> obj("list", table("bankCards")));
        on("api/userBankCard/unbindBankCard", true, r -> {
            table("bankCards").remove(find("bankCards", "uuid", r.s("uuid")));
            return "解绑成功";
        });
        on("api/withdrawalUserInfoApi/queryWithdrawalUserInfo", true, r -> withdrawUser());
        on("api/withdrawalUserInfoApi/bindOrUpdateWeixin", true, r -> {
            JsonObject u = withdrawUser();
            u.addProperty("nickname", r.s("nickname"));
            u.addProperty("weiXinUserId", r.s("appOpenId"));
            return str(u, "withdrawalUserUuid");
        });
        on("api/withdrawalUserInfoApi/bindOrUpdateWithdrawalUserInfo", true, r -> {
            if (r.s("userName").isEmpty() || !r.s("idenNum").matches("\\d{17}[\\dXx]")) throw new Fail("92", "身份信息不正确");
            JsonObject u = withdrawUser();
            u.addProperty("name", r.s("userName"));
            u.addProperty("idenNum", r.s("idenNum"));
            u.addProperty("status", 1);
            return str(u, "withdrawalUserUuid");
        });
        on("api/vehicle/queryUserVehicleList", true, r -> table("cars"));
        on("api/vehicle/addUserVehicle", true, r -> {
            JsonObject car = obj("uuid", id("car"), "isDefault", table("cars").size() == 0 ? 1 : 0);
            table("cars").add(car);
            car(car, r);
            return str(car, "uuid");
        });
        on("api/vehicle/modifyUserVehicle", true, r -> {
            car(find("cars", "uuid", r.s("uuid")), r);
            return "修改成功";
        });
        on("api/vehicle/deleteUserVehicle", true, r -> {
            JsonObject car = find("cars", "uuid", r.s("uuid"));
            table("cars").remove(car);
            if (num(car, "isDefault") == 1 && table("cars").size() > 0) table("cars").get(0).getAsJsonObject().addProperty("isDefault", 1);
            return "删除成功";
        });
        on("api/vehicle/queryVehicleInfoList", false, r -> {
            Map<String, JsonArray> groups = new java.util.TreeMap<>();
            for (JsonObject b : where(table("carBrands"), b -> true))
                groups.computeIfAbsent(str(b, "letter"), k -> new JsonArray()).add(obj("uuid", str(b, "uuid"), "name", str(b, "brandName"),
                        "logoImg", str(b, "image"), "firstLetterOfName", str(b, "letter")));
            JsonArray out = new JsonArray();
            groups.forEach((letter, list) -> out.add(obj("letter", letter, "vehicleBrandList", list)));
            return out;
        });
        on("api/vehicle/queryVehicleSeriesByBrand", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement s : find("carBrands", "uuid", r.s("uuid")).getAsJsonArray("series")) {
                JsonObject series = s.getAsJsonObject().deepCopy();
                series.remove("models");
                out.add(series);
            }
            return out;
        });
        on("api/vehicle/queryVehicleModelBySeries", false, r -> {
            for (JsonObject b : where(table("carBrands"), b -> true))
                for (JsonElement s : b.getAsJsonArray("series"))
                    if (str(s.getAsJsonObject(), "uuid").equals(r.s("seriesUuid"))) {
                        JsonArray out = new JsonArray();
                        for (JsonElement m : s.getAsJsonObject().getAsJsonArray("models"))
                            out.add(obj("uuid", str(m.getAsJsonObject(), "uuid"), "modelName", str(m.getAsJsonObject(), "modelName"), "modelImage", str(b, "image"),
                                    "brandName", str(b, "brandName"), "seriesName", str(s.getAsJsonObject(), "seriesName")));
                        return out;
                    }
            throw new Fail("404", "车系不存在");
        });
    }

    private String record(String key, Req r) {
        JsonObject o = new JsonObject();
        r.p.forEach(o::add);
        table(key).add(o);
        return "success";
    }

    private JsonObject profit() {
        double canToday = Math.min(num(acc, "availableMoney"), num(acc, "dayLimit"));
        JsonObject o = obj("totalProfit", num(acc, "totalProfit"), "availableMoney", num(acc, "availableMoney"), "withdrawalingMoney", num(acc, "withdrawalingMoney"),
                "accumulativeWithdrawalMoney", num(acc, "accumulativeWithdrawalMoney"), "dayLimit", num(acc, "dayLimit"),
                "curDayRemainWithdralalMoney", canToday, "remainWithdrawalMoney", num(acc, "availableMoney"));
        return o;
    }

    /** Records a withdrawal in progress (status 1) and answers its uuid. */
    private String withdraw(double amount, String bankName, String bankCard) {
        if (amount <= 0 || amount > num(acc, "availableMoney")) throw new Fail("93", "可提现金额不足");
        acc.addProperty("availableMoney", round(num(acc, "availableMoney") - amount));
        acc.addProperty("withdrawalingMoney", round(num(acc, "withdrawalingMoney") + amount));
        String no = id("WD");
        JsonObject w = obj("uuid", no, "withdrawalNo", no, "amount", round(amount), "taxAmount", 0, "amountAfterTax", round(amount), "status", 1,
                "bankName", bankName, "bankCard", bankCard, "bankCode", bankCard.length() > 4 ? bankCard.substring(bankCard.length() - 4) : bankCard,
                "createTime", System.currentTimeMillis(), "reason", "");
        table("withdrawals").add(w);
        return no;
    }

    private JsonObject withdrawUser() {
        if (!db.has("withdrawUser")) db.add("withdrawUser", obj("withdrawalUserUuid", id("wu"), "name", "", "nickname", "", "weiXinUserId", "", "status", 0));
        return db.getAsJsonObject("withdrawUser");
    }

    private void car(JsonObject car, Req r) {
        String plate = !r.s("plateNo").isEmpty() ? r.s("plateNo") : r.s("licensePlate");
        // A plate is one Chinese character, one capital letter, then 5 or 6 capitals or digits, so
        // 7 or 8 characters in all.
        if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw new Fail("94", "车牌号不正确");
        car.addProperty("licensePlate", plate);
        if (!r.s("modelUuid").isEmpty()) {
            for (JsonObject b : where(table("carBrands"), b -> true))
                for (JsonElement s : b.getAsJsonArray("series"))
                    for (JsonElement m : s.getAsJsonObject().getAsJsonArray("models"))
                        if (str(m.getAsJsonObject(), "uuid").equals(r.s("modelUuid"))) {
                            car.addProperty("modelUuid", r.s("modelUuid"));
                            car.addProperty("modelName", str(m.getAsJsonObject(), "modelName"));
                            car.addProperty("seriesName", str(s.getAsJsonObject(), "seriesName"));
                            car.addProperty("brandName", str(b, "brandName"));
                            car.addProperty("image", str(b, "image"));
                        }
        }
        if (!r.s("character").isEmpty()) car.addProperty("type", r.i("character", 1));
        if (r.i("isDefault", 0) == 1) {
            for (JsonElement c : table("cars")) c.getAsJsonObject().addProperty("isDefault", 0);
            car.addProperty("isDefault", 1);
        }
    }

    // ---------------------------------------------------------------- invoices

    /** What can be invoiced: invoiceType 0 = paid charging orders, 1 = bought charge cards; not yet invoiced. */
    private List<JsonObject> invoiceable(int type) {
        List<JsonObject> out = new ArrayList<>();
        if (type == 0) {
            for (JsonObject o : where(table("orders"), o -> num(o, "orderStatus") == PAID && !o.has("invoiceUuid")))
                out.add(obj("uuid", str(o, "chargeOrderId"), "stationName", str(o, "stationName"), "startTime", (long) num(o, "startTime"),
                        "totalPower", num(o, "totalPower"), "totalElecMoney", num(o, "orderElecMoney"), "totalServiceMoney", num(o, "orderServiceMoney"),
                        "totalMoney", num(o, "deductibleMoney"), "company", str(o, "operatorName")));
        } else {
            for (JsonObject c : where(table("cards"), c -> !c.has("invoiceUuid")))
                out.add(obj("uuid", str(c, "uuid"), "stationName", str(c, "templateName"), "startTime", System.currentTimeMillis(), "totalPower", 0,
                        "totalElecMoney", 0, "totalServiceMoney", num(c, "price"), "totalMoney", num(c, "price"), "company", "电卡"));
        }
        return out;
    }

    private JsonObject header(Req r, JsonObject h) {
        if (r.s("businessName").trim().isEmpty()) throw new Fail("400", "发票抬头不能为空");
        if (r.i("invoiceType", 1) == 2 && r.s("businessNo").trim().isEmpty()) throw new Fail("400", "企业税号不能为空");
        for (String k : new String[]{"businessName", "businessNo", "businessPhone", "businessAddress", "bankName", "bankNo"}) h.addProperty(k, r.s(k));
        h.addProperty("invoiceType", r.i("invoiceType", 1));
        if (r.i("isDefault", 0) == 1) for (JsonElement e : table("invoiceHeaders")) e.getAsJsonObject().addProperty("isDefault", 0);
        h.addProperty("isDefault", r.i("isDefault", 0));
        return h;
    }

    private JsonObject apply(Req r, int method) {
        JsonObject h = find("invoiceHeaders", "uuid", r.s("headerUuid"));
        JsonArray uuids = r.arr("orderUuid");
        if (uuids.size() == 0) throw new Fail("400", "请选择开票订单");
        int kind = -1;
        double elec = 0, service = 0;
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement u : uuids) {
            for (int k = 0; k < 2; k++)
                for (JsonObject item : invoiceable(k))
                    if (str(item, "uuid").equals(u.getAsString())) {
                        kind = k;
                        elec += num(item, "totalElecMoney");
                        service += num(item, "totalServiceMoney");
                        picked.add(item);
                    }
        }
        // Every uuid asked for must be invoiceable now, so one already invoiced or unpaid order
        // fails the whole request with 95.
        if (picked.size() != uuids.size()) throw new Fail("95", "订单不可开票");
        String uuid = id("IV");
        for (JsonObject item : picked) (kind == 0 ? order(str(item, "uuid")) : find("cards", "uuid", str(item, "uuid"))).addProperty("invoiceUuid", uuid);
        JsonObject inv = h.deepCopy();
        inv.addProperty("uuid", uuid);
        inv.addProperty("headerUuid", str(h, "uuid"));
        // issued at once (status 3, operateType 2 = issued by the system): kind 0 = charging orders, 1 = charge cards;
        // invoiceMethod 1 = e-invoice, 2 = paper
        inv.addProperty("kind", kind);
        inv.addProperty("invoiceMethod", method);
        inv.addProperty("operateType", 2);
        inv.addProperty("status", 3);
        inv.addProperty("invoiceCode", id("0110"));
        // Only e-invoices (method 1) get a file link; paper ones have none.
        if (method == 1) inv.addProperty("thirdUrl", url() + "files/invoice/" + uuid + ".pdf");
        inv.addProperty("handleTime", System.currentTimeMillis());
        inv.addProperty("electricFee", round(elec));
        inv.addProperty("serviceFee", round(service));
        inv.addProperty("amount", round(elec + service));
        inv.addProperty("createTime", System.currentTimeMillis());
        inv.add("orderUuid", uuids);
        for (String k : new String[]{"businessEmail", "receiveAddress", "receiveName", "receivePhone"}) inv.addProperty(k, r.s(k));
        table("invoices").add(inv);
        return obj("operateCode", 1, "operateType", 2, "invoiceUuid", uuid);
    }

    /** The e-invoice file of an issued invoice: a one-page PDF document. */
    private void invoicePdf(HttpExchange ex, String uuid) throws IOException {
        boolean known;
        synchronized (this) {
            known = !where(table("invoices"), i -> str(i, "uuid").equals(uuid)).isEmpty();
        }
        // Every known invoice gets this same fixed one-page file, whatever its amounts, and an
        // unknown uuid gets 404 with no body; this path is served before handle's login check.
        byte[] bytes = ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(known ? 200 : 404, known ? bytes.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            if (known) os.write(bytes);
        }
    }

    private void invoices() {
        on("api/invoice/queryInvoiceOrderByPage", true, r -> {
            List<JsonObject> heads = where(table("invoiceHeaders"), h -> num(h, "isDefault") == 1);
            return obj("company", heads.isEmpty() ? "" : str(heads.get(0), "businessName"), "data", page(invoiceable(r.i("invoiceType", 0)), r, "list"));
        });
        on("api/invoice/submitInvoice", true, r -> apply(r, 1));
        on("api/invoice/submitPaperInvoice", true, r -> apply(r, 2));
        on("api/invoice/queryInvoiceByPage", true, r -> {
            List<JsonObject> list = where(table("invoices"), i -> num(i, "kind") == r.i("invoiceType", 0));
            java.util.Collections.reverse(list);
            return obj("data", page(list, r, "list"));
        });
        on("api/invoice/queryInvoiceDetail", true, r -> find("invoices", "uuid", r.s("uuid")));
        on("api/invoice/downloadInvoice", true, r -> {
            JsonObject inv = find("invoices", "uuid", r.s("uuid"));
            if (!r.s("businessEmail").contains("@")) throw new Fail("400", "邮箱格式不正确");
            inv.addProperty("businessEmail", r.s("businessEmail"));
            return "发送成功";
        });
        on("api/invoice/queryInvoiceHeaderList", true, r -> table("invoiceHeaders"));
        on("api/invoice/queryDefaultInvoiceHeader", true, r -> {
            for (JsonObject h : where(table("invoiceHeaders"), h -> num(h, "isDefault") == 1)) return h;
            return null;
        });
        on("api/invoice/addInvoiceHeader", true, r -> {
            JsonObject h = header(r, obj("uuid", id("IH")));
            table("invoiceHeaders").add(h);
            return str(h, "uuid");
        });
        on("api/invoice/modifyInvoiceHeader", true, r -> str(header(r, find("invoiceHeaders", "uuid", r.s("uuid"))), "uuid"));
        on("api/invoice/deleteInvoiceHeader", true, r -> {
            table("invoiceHeaders").remove(find("invoiceHeaders", "uuid", r.s("uuid")));
            return "删除成功";
        });
    }

    // ---------------------------------------------------------------- messages, coupons, cards, points, adverts

    private List<JsonObject> adverts(String kind, Req r) {
        return where(table("adverts"), ad -> str(ad, "kind").equals(kind) && (str(ad, "cityName").isEmpty() || str(ad, "cityName").equals(r.s("cityName"))));
    }

    private void lists() {
        on("api/serviceNotice/countUnRead", true, r -> obj("serviceNoticeCount", where(table("messages"), m -> num(m, "readFlag") == 0).size()));
        on("api/serviceNotice/queryPage", true, r -> {
            JsonObject out = page(where(table("messages"), m -> true), r, "list");
            // Listing marks every message read, also those beyond the page returned.
            for (JsonElement m : table("messages")) m.getAsJsonObject().addProperty("readFlag", 1);
            return out;
        });
        on("api/recharge/actCouponUsageRecordList", true, r -> page(where(table("coupons"), c -> num(c, "status") == r.i("status", 1)), r, "list"));
        on("api/userPoints/list", true, r -> page(where(table("points"), p -> true), r, "list"));
        on("api/userChargingCard/cardList", true, r -> page(where(table("cards"), c -> num(c, "status") == r.i("status", 2)), r, "list"));
        on("api/userChargingCard/cardDetail", true, r -> {
            JsonObject c = find("cards", "uuid", r.s("uuid")).deepCopy();
            if (!c.has("cardOrderPoList")) c.add("cardOrderPoList", new JsonArray());
            return c;
        });
        on("api/advertisingProgram/queryHomePageAdList", false, r -> adverts("home", r));
        on("api/advertisingProgram/getHomePageAd", false, r -> {
            JsonObject ad = find("adverts", "uuid", r.s("uuid"));
            ad.addProperty("shown", (int) num(ad, "shown") + 1);
            return "success";
        });
        on("api/advertisingProgram/getOpenScreenInformation", false, r -> {
            List<JsonObject> ads = adverts("open", r);
            return ads.isEmpty() ? null : ads.get(0);
        });
        on("api/advertisingProgram/triggerOpenScreen", false, r -> {
            JsonObject ad = find("adverts", "uuid", r.s("relationId"));
            ad.addProperty("shown", (int) num(ad, "shown") + 1);
            return "success";
        });
        on("api/advertisingProgram/queryAdvertisPrograms", false, r -> {
            // The activity list reads status 2 as running, anything else as ended.
            List<JsonObject> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonObject ad : adverts("offer", r)) {
                JsonObject o = ad.deepCopy();
                // Status 2 means running: enabled (status 1) and now within timeStart to timeEnd;
                // anything else goes out as 3.
                o.addProperty("status", num(ad, "status") == 1 && now >= num(ad, "timeStart") && now <= num(ad, "timeEnd") ? 2 : 3);
                out.add(o);
            }
            return out;
        });
        on("api/advertisingProgram/getBubbleInformation", false, r -> {
            List<JsonObject> ads = adverts("bubble", r);
            if (ads.isEmpty()) return null;
            // the seed keeps the bubble's pictures and link as paths on this server
            JsonObject ad = ads.get(0).deepCopy();
            for (String k : new String[]{"spaceImgUrl", "activeImgUrl", "linkUrl"}) ad.addProperty(k, url() + str(ad, k));
            return ad;
        });
        on("api/advertisingNotice/query", false, r -> adverts("notice", r));
        on("api/actActivityInfo/getOpenAppActivityResult", true, r -> {
            JsonArray coupons = new JsonArray();
            // New-user coupons are offered only while no order exists.
            if (table("orders").size() == 0) for (JsonObject c : where(table("coupons"), c -> num(c, "status") == 1)) coupons.add(couponText(c));
            return obj("coupons", coupons);
        });
        on("api/preferential/preferentialCenter", false, r -> {
            JsonArray banner = new JsonArray(), gears = new JsonArray();
            for (JsonObject ad : adverts("offer", r)) banner.add(obj("priority", num(ad, "priority"), "imageUrl", str(ad, "activeImgUrl"), "linkUrl", str(ad, "linkUrl")));
            for (JsonObject g : where(table("rechargeAmounts"), g -> !str(g, "activityInfo").isEmpty()))
                gears.add(obj("uuid", str(g, "uuid"), "activityUuid", str(g, "activityUuid"), "rechargeAmount", str(g, "amount"), "remark", str(g, "activityInfo"), "giftMoneyImageUrl", ""));
            return obj("banner", banner, "activity", new JsonObject[]{obj("activityName", "电卡特惠", "activityType", 1, "chargeCards", table("cardTemplates")),
                    obj("activityName", "充值有礼", "activityType", 2, "amountGears", gears)});
        });
        // Without appRelease in the seed, the answer echoes the app's own version with no
        // download, so no update is offered.
        on("api/upgrade_app", false, r -> db.has("appRelease") ? db.get("appRelease") : obj("app_version", r.s("app_version"), "download_url", "", "update_content", "", "force_update", 0));
    }
}
