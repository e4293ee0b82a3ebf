/*
 * Shows toasts from any thread and any context, dropping the request when the context or the text
 * is missing.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtil {
    /**
     * One handler on the main looper, created when the class loads, carries toasts posted from
     * other threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // The resource is resolved on the calling thread, then goes through the same null and
        // empty checks as plain text.
        show(context, context.getString(resId), duration);
    }

    /**
     * Shows through the application context; a call from a background thread is posted to the
     * main thread. Empty text shows nothing.
     */
    public static void show(Context context, final CharSequence text, final int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // The application context keeps a posted toast from holding an activity; the fallback
        // covers a context whose getApplicationContext gives null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toast needs a thread with a Looper, so off the main thread the toast is posted rather
        // than made here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
