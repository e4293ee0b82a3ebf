// Stand-in backend for tests and the start command: one incoming request as a handler sees it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request: method, path, decoded query, body, path parameters of the matched route, and
 * the caller's session (uid + token query parameters, the app's only credential).
 */
public final class Request {

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final StubServer server;
    private final String method;
    private final String path;
    private final Map<String, String> query;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final Map<String, String> pathParams;
    private JsonObject json;
    private boolean jsonParsed;
    private Map<String, String> form;
    private Map<String, Part> parts;

    Request(StubServer server, String method, String path, String rawQuery,
            Map<String, List<String>> headers, byte[] body, Map<String, String> pathParams) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.query = Collections.unmodifiableMap(parseForm(rawQuery));
        this.headers = headers;
        this.body = body;
        this.pathParams = pathParams;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** Decoded query parameters, in order. */
    public Map<String, String> queryMap() {
        return query;
    }

    public String query(String name) {
        return query.get(name);
    }

    /** Value of a {name} segment of the route's path. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** First value of a header, any case of the name. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] bodyBytes() {
        return body;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; null when empty, the literal {@code null}, or not an object. */
    public JsonObject json() {
        if (!jsonParsed) {
            jsonParsed = true;
            String text = body().trim();
            if (text.startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    json = e.isJsonObject() ? e.getAsJsonObject() : null;
                } catch (RuntimeException ignored) {
                    json = null;
                }
            }
        }
        return json;
    }

    /**
     * A named value from the query, else the JSON body, else an urlencoded body. Empty strings
     * and JSON nulls count as absent (null).
     */
    public String param(String name) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            JsonObject o = json();
            if (o != null && o.has(name) && !o.get(name).isJsonNull()) {
                JsonElement e = o.get(name);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            } else if (o == null) {
                if (form == null) {
                    String type = header("Content-Type");
                    boolean multipart = type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/");
                    form = multipart ? new LinkedHashMap<>() : parseForm(body());
                }
                v = form.get(name);
            }
        }
        return v == null || v.isEmpty() ? null : v;
    }

    /** {@link #param} that must be present, else {@link ApiError#BAD_PARAMS}. */
    public String required(String name) {
        String v = param(name);
        if (v == null) {
            throw new ApiError(ApiError.BAD_PARAMS, "缺少参数：" + name);
        }
        return v;
    }

    /** A part of a multipart/form-data body by its form name, or null. */
    public Part part(String name) {
        if (parts == null) {
            parts = parseMultipart();
        }
        return parts.get(name);
    }

    /** The {@code uid} query parameter, or null. */
    public String uid() {
        String v = query.get("uid");
        return v == null || v.isEmpty() ? null : v;
    }

    /** The {@code token} query parameter, or null. */
    public String token() {
        String v = query.get("token");
        return v == null || v.isEmpty() ? null : v;
    }

    /** The signed-in user of this request, or null when uid/token do not name a live session. */
    public Store.User user() {
        return server.store().userByToken(uid(), token());
    }

    /** {@link #user()} that must exist, else code 41101 (the app signs out and opens login). */
    public Store.User requireUser() {
        Store.User u = user();
        if (u == null) {
            throw new ApiError(ApiError.TOKEN_INVALID, "登录已过期，请重新登录");
        }
        return u;
    }

    public Store store() {
        return server.store();
    }

    /** "http://127.0.0.1:port" of the server answering. */
    public String baseUrl() {
        return server.baseUrl();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                map.put(k, v);
            }
        }
        return map;
    }

    private Map<String, Part> parseMultipart() {
        Map<String, Part> map = new LinkedHashMap<>();
        String type = header("Content-Type");
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return map;
        }
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return map;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipCrlf(start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, delimiter, dataStart);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String name = null;
            String fileName = null;
            String partType = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(body, dataStart, Math.max(0, dataEnd - dataStart));
            if (name != null) {
                map.put(name, new Part(name, fileName, partType, out.toByteArray()));
            }
            pos = next;
        }
        return map;
    }

    private int skipCrlf(int i) {
        if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(key)) {
                return piece.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
