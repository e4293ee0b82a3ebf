// Stand-in backend for tests and the start command: the HTTP server on 127.0.0.1 that answers the app's API.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: JDK HttpServer on 127.0.0.1. Every API reply is HTTP 200,
 * {@code Content-Type: application/json;charset=utf-8}, {@code Cache-Control: no-store}, body
 * {"code":..,"message":..,"data":..}. Unknown path: code 404. A file that does not exist is
 * HTTP 404 ({@link Reply#notFound}).
 *
 * <pre>
 *   StubServer s = StubServer.start(0, new File("src/test/resources/backend/seed.json"));
 *   ApiHosts.setBaseUrl(context, s.baseUrl());
 *   ...
 *   s.stop();
 * </pre>
 */
public final class StubServer {

    /** The endpoint groups every server registers, in order. Add a new area's group here. */
    static final List<Endpoints> GROUPS = Collections.unmodifiableList(Arrays.<Endpoints>asList(
            new FileEndpoints(),
            new BootEndpoints(),
            new SignInEndpoints(),
            new PickEndpoints(),
            new PushEndpoints(),
            new PopEndpoints(),
            new NewsEndpoints(),
            new FavoriteEndpoints(),
            new SearchEndpoints(),
            new HomeEndpoints(),
            new SchoolEndpoints(),
            new SchoolPkEndpoints(),
            new ApplyEndpoints(),
            new ServiceEndpoints(),
            new WebEndpoints()
    ));

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = split(path);
            this.handler = handler;
        }

        /** Path parameters if the path fits this route, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private Store store;
    private boolean verbose;

    private StubServer() {
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed read from this JSON file. */
    public static StubServer start(int port, File seedJson) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(seedJson.toPath()), StandardCharsets.UTF_8)) {
            return start(port, r);
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed read from this reader. */
    public static StubServer start(int port, Reader seedJson) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.store = Store.load(seedJson, s.baseUrl());
        for (Endpoints group : GROUPS) {
            group.register(s);
        }
        s.executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /**
     * Adds an endpoint. method is GET, POST, PUT, DELETE or "*" (any); path is absolute, and a
     * segment written {name} matches any one segment, read with {@link Request#pathParam}.
     * A later route for the same method and path replaces the earlier one.
     */
    public synchronized void route(String method, String path, Handler handler) {
        String m = method.toUpperCase();
        String[] segs = split(path);
        routes.removeIf(r -> r.method.equals(m) && Arrays.equals(r.segments, segs));
        routes.add(new Route(m, path, handler));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the value for the app's base-URL setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    /** "METHOD /path?query" of every request so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** Print each request and its code to stderr. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Manual use: {@code java backend.StubServer [port] [seed.json]} (port 0 = free port). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "src/test/resources/backend/seed.json");
        StubServer s = start(port, seed);
        s.setVerbose(true);
        System.out.println("stand-in backend on " + s.baseUrl() + " (seed " + seed + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---- dispatch ------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                log.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            }
            int code;
            String message;
            Object data = null;
            Reply raw = null;
            try {
                String[] segs = split(decodePath(path));
                Route found = null;
                Map<String, String> params = null;
                boolean pathKnown = false;
                for (Route r : snapshot()) {
                    Map<String, String> p = r.match(segs);
                    if (p == null) {
                        continue;
                    }
                    pathKnown = true;
                    if (r.method.equals(method) || r.method.equals("*")) {
                        found = r;
                        params = p;
                        break;
                    }
                }
                if (found == null) {
                    throw pathKnown
                            ? new ApiError(ApiError.BAD_METHOD, "不支持的请求方式：" + method)
                            : new ApiError(404, "接口不存在：" + path);
                }
                Request req = new Request(this, method, decodePath(path), rawQuery,
                        ex.getRequestHeaders(), body, params);
                Object result;
                synchronized (store) {
                    result = found.handler.handle(req);
                }
                code = 200;
                message = "success";
                if (result instanceof Reply) {
                    Reply reply = (Reply) result;
                    if (reply.isRaw()) {
                        raw = reply;
                    } else {
                        data = reply.data;
                        if (reply.message != null) {
                            message = reply.message;
                        }
                    }
                } else {
                    data = result;
                }
            } catch (ApiError e) {
                code = e.code;
                message = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                code = ApiError.SERVER;
                message = "服务器错误：" + e;
            }
            if (verbose) {
                System.err.println("[stub] " + method + " " + path + (rawQuery == null ? "" : "?" + rawQuery)
                        + " -> " + (raw != null ? raw.contentType : code + " " + message));
            }
            if (raw != null) {
                send(ex, raw.status, raw.contentType, raw.bytes);
            } else {
                send(ex, 200, "application/json;charset=utf-8", envelope(code, message, data));
            }
        } finally {
            ex.close();
        }
    }

    private byte[] envelope(int code, String message, Object data) {
        JsonElement tree = data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data);
        // Written by hand so that a null data still appears as "data":null.
        String json = "{\"code\":" + code + ",\"message\":" + gson.toJson(message)
                + ",\"data\":" + gson.toJson(tree) + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private synchronized List<Route> snapshot() {
        // Exact routes win over routes with {name} segments.
        List<Route> exact = new ArrayList<>();
        List<Route> patterns = new ArrayList<>();
        for (Route r : routes) {
            boolean pattern = false;
            for (String s : r.segments) {
                pattern |= s.startsWith("{");
            }
            (pattern ? patterns : exact).add(r);
        }
        exact.addAll(patterns);
        return exact;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decodePath(String raw) {
        try {
            return java.net.URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return raw;
        }
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
