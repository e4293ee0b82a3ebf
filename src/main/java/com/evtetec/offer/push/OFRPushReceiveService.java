/*
 * Handles the PushManager SDK's intent-service callbacks. When a client id arrives, it is
 * registered with RequestApi together with the current MiPush reg id and, if the user is logged
 * in, the user's uid. bindPushClient is public and static, so it can run without a service
 * instance. A decoded payload has one of its tasks chosen, falling back to the first task or to a
 * default schools task. The tag, id, title and message used for the notification are also packed
 * into the TaskLauncher intent.
 */
package com.evtetec.offer.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.api.RequestApi;

import com.evtetec.model.Task;
import com.evtetec.model.UserInfo;
import com.evtetec.model.push.PushModel;
import com.evtetec.offer.R;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import notification.NotificationHelper;

import app.storage.PrefsMigration;

import task.TaskLauncher;

import app.user.UserInfoStore;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

/**
 * Receives push callbacks. A pass-through payload is parsed and shown as a notification that opens
 * its task. The other callbacks do nothing.
 */
public class OFRPushReceiveService extends GTIntentService {

  @Override public void onReceiveServicePid(Context context, int pid) {
  }

  @Override public void onReceiveClientId(Context context, String clientId) {
    bindPushClient(context, clientId);
  }

  public static void bindPushClient(Context context, String cId) {
    // A null context returns without registering anything.
    if (context == null) return;
    boolean hasLogin = PrefsMigration.getUserPrefs().isLoggedIn(context);
    UserInfo userInfo = UserInfoStore.getUserInfo(context);
    // A logged-out user sends an empty uid, and the MiPush reg id is whatever MiPushClient holds
    // at this moment.
    RequestApi.registerDevice(context, cId, hasLogin ? userInfo.uid : "",
        MiPushClient.getRegId(context));
  }

  @Override public void onReceiveMessageData(Context context, GTTransmitMessage message) {
    byte[] payload = message.getPayload();
    // A message without a payload produces no notification.
    if (payload != null) {
      PushModel pushModel = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
          .create()
          .fromJson(new String(payload), PushModel.class);
      doNotification(context, pushModel);
    }
  }

  private void doNotification(Context context, PushModel pushModel) {
    if (pushModel == null) return;
    String title = null;
    String message = null;
    PushModel.Aps aps = pushModel.aps;
    if (aps != null && !TextUtils.isEmpty(aps.title)) {
      title = aps.title;
    }
    else {
      // Without an aps title the app name is used, and missing content becomes an empty message.
      title = context.getString(R.string.app_name);
    }

    if (aps != null && !TextUtils.isEmpty(aps.content)) {
      message = aps.content;
    }
    else {
      message = "";
    }
    // The id is Long.hashCode of the current time, with the high and low 32 bits XORed, so it
    // varies per push.
    int notifyId = Long.valueOf(System.currentTimeMillis()).hashCode();
    int defaultIndex = 0;
    // Only an all-digit string is parsed, so a minus sign or any other character leaves the index
    // at 0.
    if (!(TextUtils.isEmpty(pushModel.defaultIndex))
        && TextUtils.isDigitsOnly(pushModel.defaultIndex)) {
      defaultIndex = Integer.valueOf(pushModel.defaultIndex);
    }
    Task task = null;
    if (pushModel.taskList == null || pushModel.taskList.isEmpty()) {
      task = null;
    } else {
      // An index past the end falls back to the first task: two tasks with defaultIndex "5" give
      // task 0.
      if (defaultIndex >= 0 && defaultIndex < pushModel.taskList.size()) {
        task = pushModel.taskList.get(defaultIndex);
      } else {
        task = pushModel.taskList.get(0);
      }
    }
    // The notification is posted under the tag and id that the push intent carries, so
    // TaskActivity can cancel it when it is opened.
    NotificationHelper.show(context, "com.evtetec.offer", notifyId, title, message,
        getPushIntent(context, "com.evtetec.offer", notifyId, task, pushModel.hor_id, title,
            message));
  }

  private Intent getPushIntent(Context context, String tickerText, int notifyId, Task task,
      String hZid, String title, String message) {
    if (task == null) {
      // With no task, a VIEW task for the schools path of the horizon scheme is built so the
      // notification still opens a screen.
      Uri uri =
          new Uri.Builder().scheme("horizon").authority("51offer").path("schools").build();
      task = new Task.Builder().setKeyType("VIEW").setUri(uri.toString()).build();
    }
    Intent intent =
        TaskLauncher.createPushIntent(context, task, tickerText, notifyId, hZid, title, message);
    return intent;
  }

  @Override public void onReceiveOnlineState(Context context, boolean online) {

  }

  @Override public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
  }

  @Override public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
  }

  @Override public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
  }
}
