// Stand-in backend for tests and the start command: a handler's answer when plain data is not enough.
package backend;

import java.nio.charset.StandardCharsets;

/**
 * Returned by a {@link Handler} to give the envelope a message of its own, or to answer with raw
 * bytes (HTML pages, uploaded images) instead of the envelope, or HTTP 404 for a file that does
 * not exist.
 */
public final class Reply {

    final Object data;
    final String message;
    final String contentType;
    final byte[] bytes;
    final int status;

    private Reply(Object data, String message, String contentType, byte[] bytes, int status) {
        this.data = data;
        this.message = message;
        this.contentType = contentType;
        this.bytes = bytes;
        this.status = status;
    }

    /** Code 200 with this data and message. */
    public static Reply ok(Object data, String message) {
        return new Reply(data, message, null, null, 200);
    }

    /** HTTP 200 with these bytes as they are, no envelope. */
    public static Reply raw(String contentType, byte[] bytes) {
        return new Reply(null, null, contentType, bytes, 200);
    }

    /** HTTP 404, no envelope: the file asked for does not exist (a download then fails). */
    public static Reply notFound() {
        return new Reply(null, null, "text/plain;charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8), 404);
    }

    /** An HTML page, UTF-8. */
    public static Reply html(String html) {
        return raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    boolean isRaw() {
        return bytes != null;
    }
}
