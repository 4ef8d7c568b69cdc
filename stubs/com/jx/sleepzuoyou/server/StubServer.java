// Stand-in for the app's HTTP server (the real one is not reachable here): a tiny routing core on
// the JDK's com.sun.net.httpserver. It keeps only the route table; the data lives in StubState and
// the endpoints live in Area classes, registered in the constructor.
package com.jx.sleepzuoyou.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** Exact message the app compares against when a token is missing, unknown or expired. */
    private static final String TOKEN_ERR = "token过期或者错误";

    /** A group of endpoints; implement it in its own file and register it in the constructor. */
    public interface Area {
        void register(StubServer s);
    }

    /** Handles one route; the returned object is serialized to JSON (a JsonElement is sent as is). */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** What a handler sees of the HTTP request. */
    public static final class Request {
        /** Decoded query parameters (first value wins). */
        private final Map<String, String> query;
        /** The body parsed as a JSON object; an empty object if there is no body or it is not an object. */
        private final JsonObject body;
        private final HttpExchange exchange;

        Request(HttpExchange ex, Map<String, String> query, JsonObject body) {
            this.exchange = ex;
            this.query = query;
            this.body = body;
        }

        /** A query parameter, or null. */
        public String param(String name) {
            return query.get(name);
        }

        /** A request header (case-insensitive), or null. */
        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A body field as a string (numbers and booleans converted), or null if absent / JSON null. */
        public String str(String field) {
            JsonElement e = body.get(field);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final StubState state = new StubState();
    private HttpServer http;
    private ExecutorService pool;

    public StubServer() {
        register(new AccountArea());
        register(new UserArea());
        register(new SleepArea());
        register(new FriendArea());
    }

    // ---- routing -------------------------------------------------------------------------------

    private void register(Area area) {
        area.register(this);
    }

    public void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    public void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    // ---- lifecycle -----------------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public synchronized StubServer start(int port) {
        if (http != null) throw new IllegalStateException("already started on " + baseUrl());
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
        pool = null;
    }

    /** e.g. "http://127.0.0.1:41234" (no trailing slash). */
    public synchronized String baseUrl() {
        if (http == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public StubState state() {
        return state;
    }

    // ---- helpers for areas ---------------------------------------------------------------------

    /** The phone the request's "token" header was issued to, or null if it is missing or unknown. */
    public String phoneForToken(Request req) {
        return state.phoneForToken(req.header("token"));
    }

    public static JsonObject ok(String message) {
        return reply("OK", message, null);
    }

    public static JsonObject ok(String message, Object data) {
        return reply("OK", message, data);
    }

    public static JsonObject err(String message) {
        return reply("ERR", message, null);
    }

    /** {"code":"ERR","message":"token过期或者错误"} */
    public static JsonObject tokenErr() {
        return err(TOKEN_ERR);
    }

    /** Small builder for a JSON object: obj("result", "123456") → {"result":"123456"}. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add(String.valueOf(keyValues[i]), GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private static JsonObject reply(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", GSON.toJsonTree(data));
        return o;
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            Handler h = routes.get(key);
            if (h == null) {
                status = 404;
                result = err("no route: " + key);
            } else {
                String raw = readAll(ex.getRequestBody());
                JsonObject body = new JsonObject();
                boolean bad = false;
                if (!raw.trim().isEmpty()) {
                    try {
                        JsonElement e = JsonParser.parseString(raw);
                        if (e.isJsonObject()) body = e.getAsJsonObject();
                    } catch (RuntimeException e) {
                        bad = true;
                    }
                }
                if (bad) {
                    status = 400;
                    result = err("请求体不是合法的JSON");
                } else {
                    result = h.handle(new Request(ex, parseQuery(ex.getRequestURI().getRawQuery()), body));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            status = 500;
            result = err("服务器内部错误: " + t);
        }
        byte[] out = (result instanceof JsonElement ? GSON.toJson((JsonElement) result) : GSON.toJson(result))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!m.containsKey(k)) m.put(k, v);
        }
        return m;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
