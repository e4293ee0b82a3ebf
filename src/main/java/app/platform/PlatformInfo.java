/*
 * A fixed platform switch; isCacheEnabled always returns true here.
 */
package app.platform;

public final class PlatformInfo {
    private PlatformInfo() {
    }

    /**
     * Whether a screen keeps the RequestManager that getImageLoader() returns.
     */
    public static boolean isCacheEnabled() {
        return true;
    }
}
