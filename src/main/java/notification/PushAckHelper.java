/*
 * Keeps one unread counter in the private "push_ack" preferences: onPushShown adds one and returns
 * the new total, and acknowledge takes one off. Each call reads the stored value, then writes it
 * back with apply.
 */
package notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the pushes shown and not yet opened; the count is the number on the push notification.
 */
public class PushAckHelper {
    private static final String PREFS = "push_ack";
    private static final String KEY_UNREAD = "unread";

    static int onPushShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first push shown returns 1; after three shows and one
        // acknowledge, the next show returns 3.
        int unread = prefs.getInt(KEY_UNREAD, 0) + 1;
        prefs.edit().putInt(KEY_UNREAD, unread).apply();
        return unread;
    }

    /**
     * An opened push is acknowledged: the unread count drops by one, never below zero.
     */
    public static void acknowledge(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int unread = prefs.getInt(KEY_UNREAD, 0);
        prefs.edit().putInt(KEY_UNREAD, Math.max(0, unread - 1)).apply();
    }

}
