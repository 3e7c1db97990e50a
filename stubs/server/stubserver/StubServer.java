// Stands in for the app's API server (one service behind every API host the code names, see
// stubs/server/hosts): http on 127.0.0.1:80 and https on :443, routing by path, the wire protocol
// (param/_secdata in; error_code/error_msg/output out, Base64 when the request carried param), users and
// sessions in memory, catalogue content from stubs/server/data.json. Each API area (IndexApi, ...)
// registers its paths in register(), called from start().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** An API error: HTTP 200 with this error_code. */
    public static class Err extends RuntimeException {
        final int code;
        public Err(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: the form/query fields and the decoded param (empty when none came). */
    public static class Req {
        public final Map<String, String> q = new HashMap<>();
        public JsonObject p = new JsonObject();

        /** A field of param, else of the form/query; null when absent. */
        public String get(String k) {
            JsonElement e = p.get(k);
            return e != null && !e.isJsonNull() ? e.getAsString() : q.get(k);
        }
    }

    /** A handler answers the output (any Gson-serialisable value, or byte[] sent as it is) or throws Err. */
    public interface Api { Object handle(Req r) throws Exception; }

    static final Gson gson = new Gson();
    static final Map<String, Api> routes = new HashMap<>();
    /** The catalogue (stubs/server/data.json), reloaded by reset(); a test may change it. */
    public static JsonObject data;
    /** userid → user record (UserBean keys plus passwd; areas keep their per-user state in it). */
    public static final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** sessionid → userid. */
    static final Map<String, String> sessions = new HashMap<>();
    /**
     * Other state of the areas (e.g. SMS codes), cleared by reset(). For tests too: "scheme:" + path is the
     * scheme that path was last asked over; a path that a test puts as "down:" + path answers HTTP 503.
     */
    public static final Map<String, Object> state = new HashMap<>();

    /**
     * Starts the server once per JVM. Each Robolectric sandbox has its own copy of these classes: the
     * running server answers through the handler of the sandbox that called start() last.
     */
    public static synchronized void start() throws Exception {
        System.getProperties().put("stubserver", (HttpHandler) StubServer::serve);
        if (data != null) return;
        reset();
        IndexApi.register();
        UserApi.register();
        WalletApi.register();
        BowlApi.register();
        MoliApi.register();
        ZeroApi.register();
        HttpHandler h = ex -> ((HttpHandler) System.getProperties().get("stubserver")).handle(ex);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", h);
            http.start();
        } catch (BindException e) {
            return; // another sandbox runs it
        }
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", h);
        https.start();
    }

    /** Forgets users, sessions and state and reloads the data file. */
    public static synchronized void reset() throws IOException {
        users.clear();
        sessions.clear();
        state.clear();
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
    }

    /** Registers a handler for a path ("index/getclass"), or for every path under a prefix ("img/"). */
    public static void route(String path, Api a) { routes.put(path, a); }

    /** An entry of the data file; error 1 when it has none. */
    public static JsonElement data(String key) {
        JsonElement e = data.get(key);
        if (e == null) throw new Err(1, "暂无数据");
        return e;
    }

    /** A list kept in the user record under this key, made on first use. */
    public static JsonArray list(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonArray());
        return u.getAsJsonArray(key);
    }

    /** Page p (from 1) of the list, size entries a page. */
    public static List<JsonObject> page(List<JsonObject> l, Req r, int size) {
        int p = Math.max(1, r.get("p") == null ? 1 : Integer.parseInt(r.get("p")));
        return l.subList(Math.min(l.size(), (p - 1) * size), Math.min(l.size(), p * size));
    }

    /** A new user record; ids count from 1. */
    public static JsonObject newUser(String phone, String passwd, String nickname) {
        JsonObject u = new JsonObject();
        String id = String.valueOf(users.size() + 1);
        u.addProperty("id", id);
        u.addProperty("loginname", phone);
        u.addProperty("phone", phone);
        u.addProperty("passwd", passwd);
        u.addProperty("nickname", nickname);
        users.put(id, u);
        return u;
    }

    /** A new session of the user: the {userid, sessionid, expires} that login answers. */
    public static JsonObject session(JsonObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.get("id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.get("id").getAsString());
        o.addProperty("sessionid", sid);
        o.addProperty("expires", System.currentTimeMillis() / 1000 + 30 * 86400);
        return o;
    }

    /** The caller's user record; error 4111 when param's userid/sessionid match no session. */
    public static JsonObject user(Req r) {
        String id = r.get("userid"), sid = r.get("sessionid");
        if (id == null || !id.equals(sessions.get(sid))) throw new Err(4111, "请重新登录");
        return users.get(id);
    }

    /** For tests: a new user with this phone (password 123456) and a session: {userid, sessionid, expires}. */
    public static synchronized JsonObject login(String phone) {
        return session(newUser(phone, "123456", "用户" + phone));
    }

    static synchronized void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        form(ex.getRequestURI().getRawQuery(), r.q);
        form(new String(ex.getRequestBody().readAllBytes(), UTF_8), r.q);
        Api a = routes.getOrDefault(path, routes.get(path.replaceAll("/.*", "/")));
        state.put("scheme:" + path, ex instanceof HttpsExchange ? "https" : "http");
        if (a == null || state.containsKey("down:" + path)) {
            ex.sendResponseHeaders(a == null ? 404 : 503, -1);
            ex.close();
            return;
        }
        String param = r.q.get("param");
        Object out;
        int code = 0;
        String msg = "";
        try {
            if (param != null) r.p = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(param), UTF_8)).getAsJsonObject();
            out = a.handle(r);
        } catch (Exception e) {
            if (!(e instanceof Err)) e.printStackTrace();
            code = e instanceof Err ? ((Err) e).code : 1;
            msg = String.valueOf(e.getMessage());
            out = null;
        }
        byte[] body;
        if (out instanceof byte[]) {
            body = (byte[]) out;
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("error_code", code);
            o.addProperty("error_msg", msg);
            o.add("output", gson.toJsonTree(out == null ? "" : out));
            String s = o.toString();
            body = (param != null ? Base64.getEncoder().encodeToString(s.getBytes(UTF_8)) : s).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void form(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }
}
