// Stand-in for the app's backend server, which can't be had: a small HTTP server (the JDK's
// com.sun.net.httpserver) on 127.0.0.1 serving the /mv/... paths both of the app's clients call.
// It keeps users, sessions and what they do in memory, seeded from seed.json beside it, and
// computes every reply from the request and what it keeps. Each area's endpoints live in their
// own class (AccountApi, ...), registered in start().
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** A business error: the envelope carries this status and msg (HTTP 200). */
    public static class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** The request 401s: no session for its token. */
    static class Unauthorized extends RuntimeException {
    }

    /** A reply that is not the JSON envelope (a file). */
    public static class Raw {
        final byte[] body;
        final String contentType;

        public Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    public interface Handler {
        Object handle(Call call) throws JSONException;
    }

    /** One request: method, path variables and the query and form parameters together. */
    public static class Call {
        public final String method;
        public final String path;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        JSONObject user;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String var(String name) {
            return vars.get(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String value = params.get(name);
            return value == null ? def : value;
        }

        public int intParam(String name, int def) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? def : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public long longParam(String name, long def) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? def : Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The signed-in user of a route that needs a session. */
        public JSONObject user() {
            return user;
        }

        public long uid() {
            return user.optLong("uid");
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String template, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private static BackendServer running;

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    /** The data the server keeps; reset() reloads it from seed.json. */
    public JSONObject db;
    /** The newest app version that every reply's ext block announces. */
    public String currentVersion = "1.0";
    public boolean forceUpdate;
    public String updateUrl = "";

    /** Starts the server once per process (class loader) and returns it. */
    public static synchronized BackendServer start() {
        if (running == null) {
            BackendServer s = new BackendServer();
            s.reset();
            // Each area registers its endpoints here.
            AccountApi.register(s);
            PracticeApi.register(s);
            ProfileApi.register(s);
            PaperApi.register(s);
            BooksApi.register(s);
            CourseApi.register(s);
            try {
                s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            s.server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    running.serve(exchange);
                }
            });
            s.server.setExecutor(Executors.newSingleThreadExecutor());
            s.server.start();
            running = s;
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Back to the seed data: no users but the seeded ones, no sessions, nothing done. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            db = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            db.put("sessions", new JSONObject());
            db.put("smsCodes", new JSONObject());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        currentVersion = "1.0";
        forceUpdate = false;
        updateUrl = "";
    }

    public void get(String template, boolean auth, Handler handler) {
        routes.add(new Route("GET", template, auth, handler));
    }

    public void post(String template, boolean auth, Handler handler) {
        routes.add(new Route("POST", template, auth, handler));
    }

    private volatile boolean serving;
    private volatile long lastServed;

    /** For tests: no request came in during the last quietMillis. */
    public boolean quietFor(long quietMillis) {
        return !serving && System.currentTimeMillis() - lastServed >= quietMillis;
    }

    private void serve(HttpExchange exchange) throws IOException {
        serving = true;
        try {
            answer(exchange);
        } finally {
            lastServed = System.currentTimeMillis();
            serving = false;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Call call = new Call(method, path);
            parse(exchange.getRequestURI().getRawQuery(), call.params);
            if ("POST".equals(method)) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), call.params);
            }
            Object reply;
            synchronized (this) {
                reply = dispatch(call);
            }
            if (reply instanceof Raw) {
                body = ((Raw) reply).body;
                type = ((Raw) reply).contentType;
            } else {
                body = envelope(0, "success", reply).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Unauthorized e) {
            code = 401;
            body = "{\"status\":401,\"msg\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8);
        } catch (ApiError e) {
            body = envelope(e.status, e.getMessage(), null).toString().getBytes(StandardCharsets.UTF_8);
        } catch (NotFound e) {
            code = 404;
            body = "{\"status\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = ("{\"status\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** HTTP 404: no route takes the path, or a file route has no such file. */
    static class NotFound extends RuntimeException {
    }

    private Object dispatch(Call call) throws JSONException {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (!route.method.equals(call.method) || !m.matches()) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                call.vars.put(route.names.get(i), m.group(i + 1));
            }
            if (route.auth) {
                String uid = db.getJSONObject("sessions").optString(call.param("token", ""), null);
                String pathUid = call.var("userId");
                if (uid == null || (pathUid != null && !pathUid.equals(uid))) {
                    throw new Unauthorized();
                }
                call.user = userById(Long.parseLong(uid));
            }
            return route.handler.handle(call);
        }
        throw new NotFound();
    }

    private JSONObject envelope(int status, String msg, Object data) {
        try {
            JSONObject ext = new JSONObject();
            ext.put("currentVersion", currentVersion);
            ext.put("forceUpdate", forceUpdate);
            ext.put("updateMessage", "新版本" + currentVersion);
            ext.put("appstoreUrl", updateUrl);
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("seq_no", 0);
            json.put("msg", msg == null ? "" : msg);
            json.put("data", data == null ? JSONObject.NULL : data);
            json.put("ext", ext);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what the areas share ----

    public JSONArray users() throws JSONException {
        return db.getJSONArray("users");
    }

    public JSONObject userById(long uid) throws JSONException {
        JSONArray users = users();
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optLong("uid") == uid) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    public JSONObject userByPhone(String phone) throws JSONException {
        JSONArray users = users();
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("phone").equals(phone)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** A new session for the user: the token its requests must carry from now on. */
    public String openSession(JSONObject user) throws JSONException {
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + user.optLong("uid");
        db.getJSONObject("sessions").put(token, String.valueOf(user.optLong("uid")));
        return token;
    }

    /** Ends every session of the user (a changed password signs them out). */
    public void closeSessions(long uid) throws JSONException {
        JSONObject sessions = db.getJSONObject("sessions");
        JSONArray tokens = sessions.names();
        for (int i = 0; tokens != null && i < tokens.length(); i++) {
            if (sessions.getString(tokens.getString(i)).equals(String.valueOf(uid))) {
                sessions.remove(tokens.getString(i));
            }
        }
    }

    /**
     * For tests only: the payment of the user's unpaid order for the course arrives (as a pay
     * platform would tell the server); the course is then the user's. Returns the order id.
     */
    public synchronized long markOrderPaid(long uid, long courseId) throws JSONException {
        return CourseApi.markPaid(this, uid, courseId);
    }

    /** The SMS code last "sent" to a phone (what a user would read on the phone). */
    public synchronized String lastSmsCode(String phone) {
        return db.optJSONObject("smsCodes").optString(phone, null);
    }

    /** A user's own list under the given key, made on first use. */
    public static JSONArray list(JSONObject owner, String key) throws JSONException {
        JSONArray list = owner.optJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            owner.put(key, list);
        }
        return list;
    }

    public static JSONObject object(JSONObject owner, String key) throws JSONException {
        JSONObject object = owner.optJSONObject(key);
        if (object == null) {
            object = new JSONObject();
            owner.put(key, object);
        }
        return object;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
