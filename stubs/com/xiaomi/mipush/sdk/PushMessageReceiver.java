// Stand-in for Xiaomi MiPush's PushMessageReceiver: onReceive turns the SDK's broadcast (here
// built by MiPushClient's deliver methods) into the callbacks below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "mipush_type";
    static final String EXTRA_MESSAGE = "key_message";
    static final int TYPE_PASS_THROUGH = 1;
    static final int TYPE_NOTIFICATION_ARRIVED = 2;
    static final int TYPE_NOTIFICATION_CLICKED = 3;
    static final int TYPE_REGISTER_RESULT = 4;

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case TYPE_REGISTER_RESULT:
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                onCommandResult(context, (MiPushCommandMessage) message);
                break;
            default:
                break;
        }
    }
}
