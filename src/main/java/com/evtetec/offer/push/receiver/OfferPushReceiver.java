/*
 * Handles callbacks from the push service's PushMessageReceiver. Successful bind and unbind
 * results (errorCode 0) save or clear the channel through BaiduPushChannel; other codes are only
 * logged. Pass-through messages are parsed as PushContent JSON and end in a notification that
 * opens HomeActivity. Notification arrival and clicks are only logged, and the tag callbacks do
 * nothing.
 */
package com.evtetec.offer.push.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonSyntaxException;
import com.baidu.android.pushservice.PushMessageReceiver;
import json.JsonUtils;
import app.log.Logger;
import com.evtetec.offer.R;
import com.evtetec.offer.app.constant.NotificationIds;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.push.BaiduPushChannel;
import com.evtetec.offer.push.model.PushContent;
import notification.NotificationHelper;

import java.util.List;

/**
 * 接收推送消息并显示通知。
 */
public class OfferPushReceiver extends PushMessageReceiver {

    /**
     * 绑定请求的结果通过onBind返回，这里可以查看绑定结果。
     *
     * @param context 上下文
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid 应用id
     * @param userId 应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // Every bind result is logged with all its parameters, whatever the error code.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Logger.d("SampleApp", responseString);

        // Only code 0 stores userId and channelId; any other code leaves the stored channel
        // untouched.
        switch (errorCode) {
            case 0:
                BaiduPushChannel.saveChannel(userId, channelId);
                break;
            default:
                break;
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // Only the message body is used; customContentString is ignored.
        handleMessage(context, message);
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "onNotificationArrived title:" + title
                + " description:" + description + " customContentString:"
                + customContentString;
        Logger.d("SampleApp", notifyString);
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "onNotificationClicked title:" + title
                + " description:" + description + " customContentString:"
                + customContentString;
        Logger.d("SampleApp", notifyString);
    }

    /**
     * 设置tag的回调函数，不做处理。
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * 删除tag的回调函数，不做处理。
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
    }

    /**
     * 列举tag的回调函数，不做处理。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {

    }

    /**
     * 解绑的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示解绑成功；非0表示失败。
     * @param requestId 请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId=" + requestId;
        Logger.d("SampleApp", responseString);

        // Only a successful unbind clears the stored channel; a failed one keeps it.
        switch (errorCode) {
            case 0:
                BaiduPushChannel.clearChannel();
                break;
            default:
                break;
        }
    }

    private void handleMessage(Context context, String intentData) {
        // Keeps this initial value when parsing returns null, and the notification is still posted
        // with it.
        String content = "";
        try {
            // There are three outcomes. A parsed object gives its content field, which may itself
            // be null. A null result keeps the initial value. A JsonSyntaxException substitutes
            // the raw payload. For example, a payload whose content field is "hi" shows "hi".
            PushContent pushContent = JsonUtils.fromJson(intentData, PushContent.class);
            if (pushContent != null) {
                content = pushContent.content;

                // Sent for any message that parses to a non-null object, only when BaiduPushChannel has
                // broadcasting enabled.
                if (BaiduPushChannel.isBroadcastEnabled()) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.evtetec.offer.push"));
                }
            }
        } catch (JsonSyntaxException jse) {
            content = intentData;
            jse.printStackTrace();
        } finally {
            // In finally so that a notification is posted in every case above, and also before any
            // other exception propagates.
            showNotification(context, "SampleApp", content);
        }

    }

    private void showNotification(Context context, String title, String content) {
        Intent mainIntent = new Intent(context, HomeActivity.class);
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is required because a receiver is not an activity context. CLEAR_TOP reuses a
        // HomeActivity already in the task and drops the activities above it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent,
        // updated each time. FLAG_IMMUTABLE supplies the explicit mutability flag that newer
        // Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id comes from NotificationHelper.pushChannel, and auto-cancel dismisses the
        // notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.pushChannel(context, notificationManager)).setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(content).setAutoCancel(true);
        // A fixed id means each new push replaces the previous notification instead of adding
        // another.
        notificationManager.notify(NotificationIds.PUSH_ID, builder.build());
    }
}
