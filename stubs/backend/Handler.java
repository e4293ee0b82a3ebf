// Stand-in backend for tests and the start command: one endpoint's work.
package backend;

/**
 * Does one endpoint's work. The returned object becomes the envelope's {@code data} (Gson tree
 * of it, {@code null} allowed); a {@link Reply} sets the message too or answers raw bytes.
 * Throw {@link ApiError} for a business error.
 */
public interface Handler {
    Object handle(Request request) throws Exception;
}
