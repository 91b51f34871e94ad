// Stand-in for the app's backend server (RequestInterface under ApiConfig.API): routes, envelope, token check, state.
package com.gartenix.moreschool.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend on 127.0.0.1 at a free port. Every answer is the envelope {code, msg, data}; code 0 is
 * success. Endpoints live in a route table: each job's routes are registered by a small class
 * (StartRoutes, AccountRoutes, …) with {@link #route}. Paths are relative to {@link #url()}, as the
 * app's Retrofit paths are relative to ApiConfig.API. Unknown paths answer HTTP 404.
 */
public class MoreSchoolServer {

    // Codes the app reacts to (network/convert/ResponseCallback.kt and the screens' onFail).
    public static final int OK = 0;
    public static final int BAD_REQUEST = 1001;
    public static final int SMS_WRONG = 1005;
    public static final int SMS_EXPIRED = 1006;
    public static final int NOT_LOGGED_IN = 1100;   // no token: the app logs out
    public static final int TOKEN_INVALID = 1110;   // unknown token: the app logs out
    public static final int TOKEN_EXPIRED = 1103;   // expired token: the app logs out
    public static final int ACCOUNT_DISABLED = 1012; // the app logs out
    private static final int PASS = -1;

    /** A refused call: answered as {code, msg} with HTTP 200, as the app expects. */
    public static class ApiException extends Exception {
        final int code;
        final int status;

        public ApiException(int code, String msg) {
            this(code, msg, 200);
        }

        ApiException(int code, String msg, int status) {
            super(msg);
            this.code = code;
            this.status = status;
        }

        /**
         * Not this route's request (e.g. a sku of another kind on a path several route classes
         * share): the next route of the same verb and path answers it, else HTTP 404.
         */
        public static ApiException pass() {
            return new ApiException(404, "not found", PASS);
        }

        /** Answered with HTTP 404, like an unknown path. */
        public static ApiException notFound() {
            return new ApiException(404, "not found", 404);
        }
    }

    /** A success answer with its own msg (the app shows it, e.g. after sending an SMS code). */
    public record Reply(String msg, Object data) {}

    /** Bytes served as they are (media files), outside the envelope. */
    public record Raw(String contentType, byte[] bytes) {}

    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** One request: verb, path parameters, query/form parameters, JSON body, headers. */
    public class Call {
        public final String verb;
        public final String path;
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;
        JsonObject body;
        byte[] raw;

        Call(HttpExchange exchange, String verb, String path) {
            this.exchange = exchange;
            this.verb = verb;
            this.path = path;
        }

        /** A path, query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** The JSON request body (an empty object when there is none). */
        public JsonObject body() {
            return body;
        }

        /** The request body as sent (a multipart upload is read from here). */
        public byte[] raw() {
            return raw;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The signed-in user of the {@code token} header; refused with the app's logout codes. */
        public Users.User user() throws ApiException {
            return users.userOfToken(header("token"), now());
        }

        /** The signed-in user, or null for a guest (or a token that is no longer valid). */
        public Users.User userOrNull() {
            try {
                return user();
            } catch (ApiException e) {
                return null;
            }
        }

        /** The token the request carries. */
        public String token() {
            return header("token");
        }
    }

    private record Route(String verb, Pattern pattern, List<String> names, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService executor;
    private JsonObject catalog;
    private Duration clockOffset = Duration.ZERO;
    final Users users = new Users();
    final Orders orders = new Orders();
    final Media media = new Media();
    // What users do that the Mine tab lists again (written by CourseRoutes and ContentRoutes, read by OrderRoutes):
    /** Watch records: "user/sku" → the last RCourseMain (with updated_at), "user/sku/vod_id" → that lesson's. */
    final Map<String, JsonObject> watchRecords = new java.util.concurrent.ConcurrentHashMap<>();
    /** Comments on course lessons, oldest first (lock it to use it). */
    final List<JsonObject> courseComments = new ArrayList<>();
    /** Short videos and knowledge points favourited, as "userId/id". */
    final java.util.Set<String> svlFavorites = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The content routes' state (views, comments), which search results show. */
    ContentRoutes content;

    public MoreSchoolServer() {
        route("GET", "media/{name}", c -> media.file(c.param("name")));
        StartRoutes.register(this);
        AccountRoutes.register(this);
        SettingsRoutes.register(this);
        MeditationRoutes.register(this);
        TimerRoutes.register(this);
        CourseRoutes.register(this);
        MemberRoutes.register(this);
        OrderRoutes.register(this); // before LiveRoutes: its v2/orders passes live skus on to LiveRoutes
        LiveRoutes.register(this);
        ContentRoutes.register(this);
    }

    /** catalog.json from the test class path, else from stubs/server/ under the working directory. */
    private static String loadCatalog() throws IOException {
        try (InputStream in = MoreSchoolServer.class.getResourceAsStream("/catalog.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/catalog.json"));
    }

    /** Starts on 127.0.0.1 at a free port. */
    public MoreSchoolServer start() throws IOException {
        return start(0);
    }

    public synchronized MoreSchoolServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        String text = loadCatalog().replace("{server}", url());
        catalog = JsonParser.parseString(text).getAsJsonObject();
        media.index(text, url());
        users.seed(list("users"), list("nation_codes"));
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The base URL with a trailing slash, for ApiConfig.API. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Adds a route; {@code pattern} is a path relative to {@link #url()}, with {@code {name}} for a
     * path parameter, e.g. {@code v2/users/{user_id}/logout}.
     */
    public void route(String verb, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(verb, Pattern.compile(regex.toString()), names, handler));
    }

    /** The catalogue (catalog.json) with {server} replaced by {@link #url()}. */
    public JsonObject catalog() {
        return catalog;
    }

    /** The server's clock: the real time moved on by {@link #advanceClock}. */
    public synchronized Instant now() {
        return Instant.now().plus(clockOffset);
    }

    // ---- test hooks: the tests stand in for the phone and the payment provider ----

    /** The SMS code last sent to this phone for this action (RCode LOGIN, BINDPHONE, CHANGE_MOBILE), or null. */
    public String smsCode(String nationcode, String mobile, String action) {
        return users.smsCode(nationcode, mobile, action);
    }

    /** Moves the server's clock on, so that SMS codes and tokens expire. */
    public synchronized void advanceClock(Duration by) {
        clockOffset = clockOffset.plus(by);
    }

    /** Marks an order paid, as only the payment provider could; false for an unknown order. */
    public boolean markOrderPaid(String outTradeNo) {
        return orders.markPaid(outTradeNo, now());
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String verb = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            boolean pathKnown = false, passed = false;
            byte[] in;
            try (InputStream is = ex.getRequestBody()) {
                in = is.readAllBytes();
            }
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r.verb.equals(verb)) continue;
                Call call = new Call(ex, verb, path);
                for (int i = 0; i < r.names.size(); i++) {
                    call.params.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                }
                if (respond(ex, call, r.handler, in)) return;
                passed = true;
            }
            if (passed) pathKnown = false;
            send(ex, pathKnown ? 405 : 404, "application/json",
                    envelope(pathKnown ? 405 : 404, pathKnown ? "method not allowed" : "not found", null));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", envelope(500, String.valueOf(e), null));
        }
    }

    /** Answers the call; false when the handler {@link ApiException#pass passes} it on to the next route. */
    private boolean respond(HttpExchange ex, Call call, Handler handler, byte[] in) throws IOException {
        parseQuery(ex.getRequestURI().getRawQuery(), call.params);
        String text = new String(in, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        call.body = new JsonObject();
        call.raw = in;
        try {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(text, call.params);
            } else if (!text.isBlank() && !type.startsWith("multipart/")) {
                JsonElement json = JsonParser.parseString(text);
                if (!json.isJsonObject()) throw new ApiException(BAD_REQUEST, "参数错误");
                call.body = json.getAsJsonObject();
            }
            Object result = handler.handle(call);
            if (result instanceof Raw raw) {
                send(ex, 200, raw.contentType(), raw.bytes());
            } else if (result instanceof Reply reply) {
                send(ex, 200, "application/json", envelope(OK, reply.msg(), reply.data()));
            } else {
                send(ex, 200, "application/json", envelope(OK, "success", result));
            }
        } catch (ApiException e) {
            if (e.status == PASS) return false;
            send(ex, e.status, "application/json", envelope(e.code, e.getMessage(), null));
        } catch (com.google.gson.JsonParseException e) {
            send(ex, 200, "application/json", envelope(BAD_REQUEST, "参数错误", null));
        }
        return true;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private byte[] envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement e ? e : gson.toJsonTree(data));
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? "application/json; charset=utf-8" : type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** Array {@code name} of the catalogue (empty when it has none). */
    public JsonArray list(String name) {
        JsonArray a = catalog.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The first object of catalogue array {@code name} whose {@code key} reads {@code value}, or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Manual start: prints the base URL to put into ApiConfig.API; an optional argument picks the port. */
    public static void main(String[] args) throws Exception {
        MoreSchoolServer server = new MoreSchoolServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("More School backend stand-in at " + server.url());
        Thread.currentThread().join();
    }
}
