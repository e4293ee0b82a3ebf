/*
 * Takes each intent on the IntentService worker thread, reads a parcelable Task from an extra
 * chosen by the intent's action, and hands it, with the "data_source" extra, to a new TaskCommand.
 * For the push action it first passes the notification tag and id to NotificationHelper.cancel,
 * calls PushAckHelper.acknowledge and, when a push id is present, reports it through
 * RequestApi.pushRead with the push client id. Intents are handled one at a time, in turn.
 */
package com.evtetec.offer.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.igexin.sdk.PushManager;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import notification.NotificationHelper;
import notification.PushAckHelper;
import okhttp3.Call;
import task.TaskCommand;

public class TaskService extends IntentService {

    public TaskService() {
        super("TaskService");
        // With redelivery off, an intent whose handling is cut short by the process being killed
        // is dropped rather than sent again.
        setIntentRedelivery(false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // An intent with a null or empty action ends here, so no TaskCommand runs for it.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String dataSource = intent.getStringExtra("data_source");
        Task task = null;

        switch (action) {
            case "com.evtetec.offer.action.PUSH_SERVER": {
                String notificationTag = intent.getStringExtra("notification_tag");
                // -1 is the value used when the intent carries no "notification_id" extra.
                int notificationId = intent.getIntExtra("notification_id", -1);
                String pushId = intent.getStringExtra("push_id");
                NotificationHelper.cancel(getApplicationContext(), notificationTag, notificationId);
                PushAckHelper.acknowledge(getApplicationContext());

                task = intent.getParcelableExtra("push_data");
                String clientId = PushManager.getInstance().getClientid(this);
                // pushRead is skipped for a null or empty push id, and its success callback is
                // empty, so the reply is not used.
                if (!TextUtils.isEmpty(pushId)) {
                    RequestApi.pushRead(this, clientId, pushId,
                            new OFRModelCallback<Object>(this, new TypeToken<OFRModel<Object>>() {}) {
                                @Override
                                public void onSuccess(Context context, Call call, OFRModel<Object> msg) {
                                }
                            });
                }
                break;
            }

            case "com.evtetec.offer.action.TASK_SERVER":
                task = intent.getParcelableExtra("task_data");
                break;

            case "com.evtetec.offer.action.BUSINESS_SERVER":
                task = intent.getParcelableExtra("business_data");
                break;

            // For any other action, task stays null and the TaskCommand below still runs with it.
            default:
                break;
        }

        new TaskCommand(getApplicationContext(), task, dataSource).execute();
    }
}
