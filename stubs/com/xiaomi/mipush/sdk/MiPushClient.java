// Stand-in for Xiaomi MiPush's MiPushClient: no Xiaomi server is reached, so no registration id
// comes by itself. The deliver methods hand events to the app's PushMessageReceiver as the SDK does.
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.Collections;

public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";

    private MiPushClient() {
    }

    /** Nothing to register with here: the id comes only through deliverRegisterResult. */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** Topics need the Xiaomi server; nothing happens. */
    public static void subscribe(Context context, String topic, String category) {
    }

    /** The registration id last delivered, or null as before registration. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }

    /**
     * Registration succeeded with this id: stores it (getRegId returns it from now on), then the
     * receiver gets onReceiveRegisterResult and onCommandResult for "register", code 0.
     */
    public static void deliverRegisterResult(Context context, String regId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
        deliver(context, PushMessageReceiver.TYPE_REGISTER_RESULT,
                new MiPushCommandMessage("register", Collections.singletonList(regId), 0L));
    }

    /** The user tapped a notification of this message: onNotificationMessageClicked. */
    public static void deliverNotificationClicked(Context context, MiPushMessage message) {
        deliver(context, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, message);
    }

    /** A notification of this message was shown: onNotificationMessageArrived. */
    public static void deliverNotificationArrived(Context context, MiPushMessage message) {
        deliver(context, PushMessageReceiver.TYPE_NOTIFICATION_ARRIVED, message);
    }

    /** A pass-through message arrived: onReceivePassThroughMessage. */
    public static void deliverPassThroughMessage(Context context, MiPushMessage message) {
        deliver(context, PushMessageReceiver.TYPE_PASS_THROUGH, message);
    }

    /** Calls onReceive of the PushMessageReceiver subclass the manifest declares. */
    private static void deliver(Context context, int type, Serializable message) {
        Context app = context.getApplicationContext();
        ActivityInfo receiverInfo = findReceiver(app);
        Intent intent = new Intent(PushMessageReceiver.ACTION)
                .setComponent(new ComponentName(app, receiverInfo.name))
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        try {
            PushMessageReceiver receiver = (PushMessageReceiver) Class.forName(receiverInfo.name, true, app.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            // The receiver runs at once on the calling thread, inside this call, unlike a real
            // broadcast, which the system delivers later on the main thread.
            receiver.onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + receiverInfo.name, e);
        }
    }

    private static ActivityInfo findReceiver(Context app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiverInfo : info.receivers) {
                    try {
                        Class<?> cls = Class.forName(receiverInfo.name, false, app.getClassLoader());
                        if (PushMessageReceiver.class.isAssignableFrom(cls)) {
                            return receiverInfo;
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("the manifest declares no MiPush PushMessageReceiver subclass");
    }
}
