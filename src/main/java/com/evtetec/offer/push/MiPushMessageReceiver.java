/*
 * Handles MiPush SDK callbacks. A successful registration subscribes the device to a topic named
 * after Build.BRAND. It also sends the new reg id to RequestApi.registerDevice, together with the
 * PushManager client id and the uid of a logged-in user. Clicking a MiPush notification parses its
 * JSON content into a PushModel and picks one task from it. It then starts the activity that
 * TaskLauncher builds for that task right away, without posting a notification of its own.
 * Pass-through and arrival callbacks are ignored.
 */
package com.evtetec.offer.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.api.RequestApi;

import com.evtetec.model.Task;
import com.evtetec.model.UserInfo;
import com.evtetec.model.push.PushModel;
import com.evtetec.offer.R;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import app.storage.PrefsMigration;

import task.TaskLauncher;

import app.user.UserInfoStore;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

public class MiPushMessageReceiver extends PushMessageReceiver {

  @Override public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    //透传消息
  }

  @Override public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    String content = message.getContent();
    if (!TextUtils.isEmpty(content)) {
      // IDENTITY naming maps JSON keys onto PushModel field names exactly as written.
      PushModel pushModel =
          new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().fromJson(content, PushModel.class);
      doNotification(context, pushModel);
    }
  }

  @Override public void onNotificationMessageArrived(Context context, MiPushMessage message) {
  }

  @Override public void onCommandResult(Context context, MiPushCommandMessage message) {
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    if ("register".equals(command)) {
      // A result code of 0 means registration succeeded; any other result is ignored.
      if (message.getResultCode() == 0L) {
        MiPushClient.subscribe(context, Build.BRAND, null);
      }
    }
  }

  @Override public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    if ("register".equals(command)) {
      if (message.getResultCode() == 0L) {
        // On success, the first command argument is the reg id.
        String rigId = arguments.get(0);
        bindPushServer(context, rigId);
      }
    }
  }

  private void bindPushServer(Context context, String xmId) {
    if (context == null) return;
    boolean hasLogin = PrefsMigration.getUserPrefs().isLoggedIn(context);
    UserInfo userInfo = UserInfoStore.getUserInfo(context);
    String clientId = PushManager.getInstance().getClientid(context);
    // A logged-out user is registered with an empty uid, so the device is bound even before login.
    RequestApi.registerDevice(context, clientId, hasLogin ? userInfo.uid : "", xmId);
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
      // Without an aps title the app name is used; missing content becomes an empty message.
      title = context.getString(R.string.app_name);
    }

    if (aps != null && !TextUtils.isEmpty(aps.content)) {
      message = aps.content;
    }
    else {
      message = "";
    }
    // Long.hashCode XORs the high 32 bits of the current time into the low 32, so ids vary per
    // push but are not guaranteed unique.
    int notifyId = Long.valueOf(System.currentTimeMillis()).hashCode();
    int defaultIndex = 0;
    // Only an all-digit string is parsed, so a sign or any other character keeps index 0.
    if (!(TextUtils.isEmpty(pushModel.defaultIndex))
        && TextUtils.isDigitsOnly(pushModel.defaultIndex)) {
      defaultIndex = Integer.valueOf(pushModel.defaultIndex);
    }
    Task task = null;
    if (pushModel.taskList == null || pushModel.taskList.isEmpty()) {
      task = null;
    } else {
      // An index past the end falls back to the first task: with two tasks and defaultIndex "2",
      // task 0 is used.
      if (defaultIndex >= 0 && defaultIndex < pushModel.taskList.size()) {
        task = pushModel.taskList.get(defaultIndex);
      } else {
        task = pushModel.taskList.get(0);
      }
    }
    context.startActivity(
        getPushIntent(context, "com.evtetec.offer", notifyId, task, pushModel.hor_id, title,
            message));
  }

  private Intent getPushIntent(Context context, String tickerText, int notifyId, Task task,
      String hZid, String title, String message) {
    if (task == null) {
      // With no task, a VIEW task for the schools path of the horizon scheme is built, so the
      // click still opens a screen.
      Uri uri =
          new Uri.Builder().scheme("horizon").authority("51offer").path("schools").build();
      task = new Task.Builder().setKeyType("VIEW").setUri(uri.toString()).build();
    }
    Intent intent =
        TaskLauncher.createPushIntent(context, task, tickerText, notifyId, hZid, title, message);
    return intent;
  }

}
