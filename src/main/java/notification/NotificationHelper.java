/*
 * Posts and removes push notifications on one shared channel. show makes sure the channel exists,
 * wraps the intent in a PendingIntent keyed by the notification id, and posts it under the tag and
 * id. cancel removes by the same pair, so callers must pass identical values to both.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evtetec.offer.R;

/**
 * Push notifications: posted under a tag and id, cancelled by the same pair when opened.
 */
public class NotificationHelper {
    /**
     * The single channel every push notification is posted to.
     */
    private static final String CHANNEL_ID = "push";

    /**
     * Shows a notification whose tap starts the given intent (a push intent for TaskActivity).
     * The same tag and id replace an earlier notification instead of adding one.
     */
    public static void show(Context context, String tag, int id, String title, String content, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is posted, and the call returns without error.
        if (manager == null) {
            return;
        }
        String channelId = pushChannel(context, manager);
        // FLAG_UPDATE_CURRENT lets a later notification with the same id refresh the extras of a
        // matching PendingIntent. FLAG_IMMUTABLE exists from Android 6 and is required when
        // targeting Android 12 or later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The id is the request code, so each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        // setAutoCancel removes the notification when it is tapped; the number shown comes from
        // PushAckHelper.onPushShown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setNumber(PushAckHelper.onPushShown(context));
        manager.notify(tag, id, builder.build());
    }

    /**
     * The channel that push notifications are posted to, created first where the system needs one.
     */
    public static String pushChannel(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the user's settings for it and only
            // updates its name, so calling this on every show leaves the existing channel's
            // settings in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    /**
     * Removes the notification posted under this tag and id; nothing happens when none is showing.
     */
    public static void cancel(Context context, String tag, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(tag, id);
        }
    }
}
