// Stand-in backend for tests and the start command: a business error, answered as {code, message} with HTTP 200.
package backend;

/**
 * Thrown by a {@link Handler} to answer with a code other than 200. The server still replies
 * with HTTP 200; only the envelope's code and message change, as the app expects.
 */
public class ApiError extends RuntimeException {

    /** Missing or malformed parameter. */
    public static final int BAD_PARAMS = 40001;
    /** Mobile number does not fit its region. */
    public static final int BAD_MOBILE = 40002;
    /** Verification code wrong, expired or used up. */
    public static final int BAD_CODE = 40003;
    /** Account and password do not match. */
    public static final int BAD_LOGIN = 40004;
    /** No account for that mobile or name. */
    public static final int NO_ACCOUNT = 40005;
    /** Mobile or name already taken by another account. */
    public static final int TAKEN = 40006;
    /** Record not found (the app shows the message on account cancel). */
    public static final int NOT_FOUND = 40400;
    /** Method not allowed on a known path. */
    public static final int BAD_METHOD = 40500;
    /** Token missing, unknown or ended: the app signs out and opens the login page. */
    public static final int TOKEN_INVALID = 41101;
    /** Third-party account not linked to a mobile yet. */
    public static final int SNS_UNBOUND = 42100;
    /** Handler failed. */
    public static final int SERVER = 50000;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
