package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Backend replacement for the app's web service and the university site (see README): a JDK HTTP
 * server on 127.0.0.1, seeded from the stubs/server/*.json files, holding its state in memory.
 * Each area registers its routes from its own class; answers are computed from the state.
 */
public class Backend {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One call: path parameters, query and form fields, body and the signed-in user. */
    public static class Req {
        public String method, path, body;
        public final Map<String, String> params = new HashMap<>(), query = new HashMap<>();
        public JsonObject user;

        public String p(String name) {
            return params.containsKey(name) ? params.get(name) : query.get(name);
        }

        public int i(String name) {
            return Integer.parseInt(p(name));
        }
    }

    /** An answer that is not plain JSON: a status with an error, or another content type. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class Route {
        String method;
        String[] parts;
        Handler handler;
        boolean open;
    }

    private static Backend instance;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public JsonObject state;
    public final Map<String, JsonObject> tokens = new HashMap<>();
    public final String base;
    private final List<Route> routes = new ArrayList<>();

    /** Starts the server once per JVM and points the app at it through the two settings. */
    public static synchronized Backend get() {
        if (instance == null) {
            instance = new Backend();
        }
        System.setProperty("rtekampus.api.url", instance.base);
        System.setProperty("rtekampus.web.url", instance.base + "WebSite/");
        return instance;
    }

    private Backend() {
        reset();
        Accounts.register(this);
        Student.register(this);
        Site.register(this);
        Documents.register(this);
        Campus.register(this);
        Staff.register(this);
        Photos.register(this);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the seed: every stubs/server/*.json object merged into one state; sign-ins are dropped. */
    public synchronized void reset() {
        state = new JsonObject();
        tokens.clear();
        File[] files = new File("stubs/server").listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(files);
        for (File f : files) {
            try {
                JsonObject o = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                o.entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A route that needs a signed-in user; {name} marks a path parameter. */
    public void on(String method, String pattern, Handler h) {
        add(method, pattern, h, false);
    }

    /** A route that anyone may call (sign-in, the university site). */
    public void open(String method, String pattern, Handler h) {
        add(method, pattern, h, true);
    }

    private void add(String method, String pattern, Handler h, boolean open) {
        Route r = new Route();
        r.method = method;
        r.parts = pattern.split("/", -1);
        r.handler = h;
        r.open = open;
        routes.add(r);
    }

    public JsonArray array(String key) {
        return state.getAsJsonArray(key);
    }

    public static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "error");
        o.addProperty("error_description", message);
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        req.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(ex.getRequestURI().getRawQuery(), req.query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(req.body, req.query);
        }
        Reply reply;
        synchronized (this) {
            reply = dispatch(req, ex.getRequestHeaders().getFirst("Authorization"));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req req, String auth) {
        String[] parts = req.path.split("/", -1);
        for (Route r : routes) {
            if (!r.method.equals(req.method) || !match(r.parts, parts, req.params)) {
                continue;
            }
            if (!r.open) {
                String[] a = auth == null ? new String[0] : auth.split(" ", 2);
                req.user = a.length == 2 ? tokens.get(a[1]) : null;
                if (req.user == null) {
                    return error(401, "Authorization has been denied for this request.");
                }
            }
            try {
                Object out = r.handler.handle(req);
                if (out instanceof Reply) {
                    return (Reply) out;
                }
                return new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                return error(500, String.valueOf(e));
            }
        }
        String[] a = auth == null ? new String[0] : auth.split(" ", 2);
        return req.path.startsWith("/ekampus/") && (a.length < 2 || !tokens.containsKey(a[1]))
                ? error(401, "Authorization has been denied for this request.") : error(404, "Bulunamadı: " + req.path);
    }

    private static boolean match(String[] pattern, String[] parts, Map<String, String> params) {
        if (pattern.length != parts.length) {
            return false;
        }
        params.clear();
        for (int i = 0; i < parts.length; i++) {
            String seg = decode(parts[i]);
            if (pattern[i].startsWith("{")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), seg);
            } else if (!pattern[i].equalsIgnoreCase(seg)) {
                return false;
            }
        }
        return true;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            into.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        // Here a '+' in a query or form field stays a literal plus, while standard form-urlencoded
        // decoding reads it as a space.
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** The first element of key whose field equals value, or null. */
    public JsonObject find(String key, String field, Object value) {
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }
}
