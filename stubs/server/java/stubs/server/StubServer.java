/*
 * A single synchronized handler serves every request, so calls run one at a time over the shared
 * maps and the in-memory copy of data.json, which is never written back. Paths kept by store are
 * answered with their raw bytes as image/jpeg; everything else goes to route, whose result is sent
 * as JSON, with HTTP 404 only when the code is 404 and 200 otherwise, even for errors. The three
 * login calls are matched first; every other call needs an Authorization header holding a token
 * issued by newUser, else code -10. A RuntimeException while routing becomes code -1 with the
 * exception text.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's REST server: answers every path of app/api/ApiService with {code, msg, data}
 * from state loaded from data.json (users, organisation tree, menus, evaluations, messages, attendance rule)
 * and changed by the requests (tokens, SMS codes, passwords, uploads, read flags, sign records, call rooms).
 * Runs on 127.0.0.1 only; for the tests and the start harness.
 */
public class StubServer {
    private static final long HOUR = 3600_000L;
    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> wrongPasswords = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, String> faces = new HashMap<>();
    private final List<JsonObject> signRecords = new ArrayList<>();
    private final List<JsonObject> imRecords = new ArrayList<>();
    private long nextId = 1;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        log("listening on " + server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- read access for the tests ----
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    public synchronized Set<String> tokens() { return new HashSet<>(tokens.keySet()); }
    public synchronized String pushToken(String phone) { return pushTokens.get(phone); }
    /** The stored user record (password, headImg...) of a phone, or null. */
    public synchronized JsonObject user(String phone) { return userByPhone(phone); }
    public synchronized String faceUrl(long userId) { return faces.get(userId); }
    public synchronized boolean isRead(String messageId) { return message(messageId).get("isRead").getAsInt() == 1; }
    public synchronized List<JsonObject> signRecords() { return new ArrayList<>(signRecords); }
    public synchronized List<JsonObject> imRecords() { return new ArrayList<>(imRecords); }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/files/") && files.containsKey(path)) {
            byte[] bytes = files.get(path);
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
            return;
        }
        JsonObject res;
        try {
            res = route(ex.getRequestMethod() + " " + path, path, q, body, ex.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            res = fail(-1, "请求错误: " + e);
        }
        log(ex.getRequestMethod() + " " + path + " -> " + res.get("code"));
        byte[] out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(res.get("code").getAsInt() == 404 ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JsonObject route(String call, String path, Map<String, String> q, byte[] body, String token) {
        switch (call) {
            case "GET /org/v1/login/sms-send": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(q.get("phone"), code);
                log("sms code for " + q.get("phone") + ": " + code);
                return ok(null);
            }
            case "GET /org/v1/login/by-sms-code": {
                JsonObject user = userByPhone(q.get("phone"));
                if (user == null) return fail(-1001, "用户不存在");
                String code = smsCodes.get(q.get("phone"));
                if (code == null || !code.equals(q.get("smsCode"))) return fail(-1002, "验证码错误");
                return login(user, q.get("pushToken"));
            }
            case "POST /org/v1/login/by-password": {
                Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
                String phone = form.get("sjh");
                JsonObject user = userByPhone(phone);
                if (user == null) return fail(-1001, "用户不存在");
                int wrong = wrongPasswords.getOrDefault(phone, 0);
                if (wrong >= 5) return fail(-1027, "账号已锁定");
                if (!user.get("password").getAsString().equals(decode(form.get("mm")))) {
                    wrongPasswords.put(phone, wrong + 1);
                    return fail(-1026, "密码错误");
                }
                wrongPasswords.remove(phone);
                return login(user, form.get("pushToken"));
            }
        }
        Long uid = token == null ? null : tokens.get(token);
        if (uid == null) return fail(-10, "token无效");
        JsonObject me = userById(uid);
        if (path.startsWith("/org/v1/organization/child-user-list/")) {
            long org = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
            JsonArray orgs = new JsonArray(), users = new JsonArray();
            for (JsonElement o : db.getAsJsonArray("organizations"))
                if (o.getAsJsonObject().get("parentId").getAsLong() == org) orgs.add(o);
            for (JsonElement u : db.getAsJsonArray("users"))
                if (u.getAsJsonObject().get("organizationId").getAsLong() == org) users.add(publicUser(u.getAsJsonObject()));
            JsonObject data = new JsonObject();
            data.add("organizationList", orgs);
            data.add("userList", users);
            return ok(data);
        }
        if (call.startsWith("PUT /org/v1/send-message/read/")) {
            JsonObject m = message(path.substring(path.lastIndexOf('/') + 1));
            if (m == null) return fail(-1, "消息不存在");
            m.addProperty("isRead", 1);
            return ok(null);
        }
        switch (call) {
            case "GET /org/v1/login/refresh-token":
                tokens.remove(token);
                return ok(newUser(uid));
            case "GET /org/v1/logout/logout":
                tokens.remove(token);
                return ok(null);
            case "GET /org/v1/login-info/info-app": {
                JsonObject data = new JsonObject();
                data.add("userInfo", publicUser(me));
                data.add("menus", db.get("menus"));
                return ok(data);
            }
            case "PUT /org/v1/user/pwd-modify": {
                String pwd = decode(json(body).get("mm").getAsString());
                if (pwd == null || pwd.length() < 6) return fail(-1, "密码格式错误");
                me.addProperty("password", pwd);
                wrongPasswords.remove(me.get("phone").getAsString());
                return ok(null);
            }
            case "POST /org/v1/user/head-modify": {
                String url = store("head-" + uid, body);
                me.addProperty("headImg", url);
                return ok(url);
            }
            case "POST /oa/v1/user-face/set": {
                String url = store("face-" + uid, body);
                faces.put(uid, url);
                JsonObject data = new JsonObject();
                data.addProperty("url", url);
                return ok(data);
            }
            case "GET /oa/v1/user-face/one":
                return ok(faces.get(q.containsKey("userId") ? Long.parseLong(q.get("userId")) : uid));
            case "GET /oa/v1/user-face/tickets": {
                String nonce = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                JsonObject data = new JsonObject();
                data.addProperty("nonce", nonce);
                data.addProperty("sign", sha1(uid + ":" + nonce));
                return ok(data);
            }
            case "GET /org/v1/user/search-by-org": {
                Set<Long> subtree = new HashSet<>();
                subtree.add(Long.parseLong(q.get("organizationId")));
                for (boolean grew = true; grew; ) {
                    grew = false;
                    for (JsonElement o : db.getAsJsonArray("organizations"))
                        if (subtree.contains(o.getAsJsonObject().get("parentId").getAsLong()))
                            grew |= subtree.add(o.getAsJsonObject().get("id").getAsLong());
                }
                String name = q.getOrDefault("userName", "");
                JsonArray list = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (subtree.contains(u.get("organizationId").getAsLong()) && u.get("userName").getAsString().contains(name))
                        list.add(publicUser(u));
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ok(data);
            }
            case "GET /evaluate/v1/tserviceevaluation/appList":
                return ok(page(db.getAsJsonArray("evaluations"), q));
            case "POST /evaluate/v1/tserviceevaluation/appStatistics": {
                int all = 0, finished = 0;
                for (JsonElement e : db.getAsJsonArray("evaluations")) {
                    all++;
                    if ("1".equals(e.getAsJsonObject().get("state").getAsString())) finished++;
                }
                JsonObject data = new JsonObject();
                data.addProperty("allCount", all);
                data.addProperty("finishCount", finished);
                data.addProperty("waiteCount", all - finished);
                return ok(data);
            }
            case "GET /evaluate/v1/serviceorder/orderCensus":
                return ok(db.get("orderStatistics"));
            case "GET /org/v1/send-message/page": {
                JsonArray list = new JsonArray();
                String type = q.get("serviceType");
                for (JsonElement e : db.getAsJsonArray("messages"))
                    if (type == null || type.equals(e.getAsJsonObject().get("serviceType").getAsString())) list.add(e);
                return ok(page(list, q));
            }
            case "GET /oa/v1/attendanceRule/userRule":
                return ok(db.get("attendanceRule"));
            case "POST /oa/v1/attendanceRecord/signInOrOut": {
                long ruleId = json(body).get("ruleId").getAsLong();
                if (ruleId != db.getAsJsonObject("attendanceRule").get("id").getAsLong()) return fail(-1, "考勤规则不存在");
                long now = System.currentTimeMillis();
                LocalDate today = LocalDate.now();
                int type = 1;
                for (JsonObject r : signRecords)
                    if (r.get("userId").getAsLong() == uid && Instant.ofEpochMilli(r.get("signTime").getAsLong())
                            .atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) type = 2;
                JsonObject rec = new JsonObject();
                rec.addProperty("id", nextId++);
                rec.addProperty("type", type);
                rec.addProperty("signTime", now);
                rec.addProperty("userId", uid);
                rec.addProperty("ruleId", ruleId);
                signRecords.add(rec);
                return ok(rec);
            }
            case "POST /evaluate/v1/userPosition/save":
                return ok(null);
            case "GET /org/v1/im/record": {
                JsonObject rec = new JsonObject();
                rec.addProperty("roomId", q.get("roomId"));
                rec.addProperty("groupId", q.get("groupId"));
                rec.addProperty("userId", uid);
                imRecords.add(rec);
                log("im room " + rec);
                return ok(null);
            }
            default:
                return fail(404, "未知接口");
        }
    }

    private JsonObject login(JsonObject user, String pushToken) {
        if (pushToken != null) pushTokens.put(user.get("phone").getAsString(), pushToken);
        return ok(newUser(user.get("id").getAsLong()));
    }

    private JsonObject newUser(long uid) {
        String token = randomHex(32);
        tokens.put(token, uid);
        long now = System.currentTimeMillis();
        JsonObject user = new JsonObject();
        user.addProperty("token", token);
        user.addProperty("userSig", randomHex(24));
        user.addProperty("expirationTime", now + 2 * HOUR);
        user.addProperty("jwtExpirationTime", now + 7 * 24 * HOUR);
        return user;
    }

    private JsonObject page(JsonArray all, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "1")), size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPage", (all.size() + size - 1) / size);
        return data;
    }

    /** Keeps the file part of a multipart body and answers the URL that serves it. */
    private String store(String name, byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n" + s.substring(0, s.indexOf("\r\n"));
        int start = s.indexOf("\r\n\r\n") + 4, end = s.indexOf(delimiter, start);
        String path = "/files/" + name + "-" + (nextId++) + ".jpg";
        files.put(path, s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return baseUrl() + path.substring(1);
    }

    private JsonObject userByPhone(String phone) {
        for (JsonElement e : db.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject userById(long id) {
        for (JsonElement e : db.getAsJsonArray("users"))
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject message(String id) {
        for (JsonElement e : db.getAsJsonArray("messages"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getUrlDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(Object data) {
        JsonObject res = fail(0, "success");
        res.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return res;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        return res;
    }
}
