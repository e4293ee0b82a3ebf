/*
 * Wraps android.util.Log with one volatile on/off switch; the long names debug, info, error and
 * log(tag, msg) only forward to d, i and e.
 */
package app.log;

import android.util.Log;

/**
 * App-wide log. Everything goes to android.util.Log while enabled; setEnabled(false) silences it.
 */
public class Logger {

    private static final String DEFAULT_TAG = "studyapp";

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Logs under the default tag when show is true; false writes nothing.
     */
    public static void log(boolean show, String msg) {
        // Only ever logs at debug level, under DEFAULT_TAG.
        if (show) d(DEFAULT_TAG, msg);
    }
}
