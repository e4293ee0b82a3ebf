/*
 * Reads an incoming intent, pulls a Task out of it and runs that task through TaskCommand, then
 * finishes straight away. The intent action chooses which parcelable extra holds the task. For the
 * push action the activity also cancels the notification, acknowledges the push, reports it as
 * read when a push id is present, and logs an analytics event. The "data_source" extra is passed
 * to TaskCommand as the page name.
 */
package com.evtetec.offer.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

import analytics.Analytics;
import app.api.RequestApi;
import app.callback.OFRModelCallback;
import notification.NotificationHelper;
import notification.PushAckHelper;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

import task.TaskCommand;

/**
 * <p>Activity that starts tasks.</p>
 */
public class TaskActivity extends OFRBaseActivity {

    protected void handleIntent(Intent intent) {
        Task task = null;
        String action = intent.getAction();
        // With no action there is nothing to dispatch, so the activity finishes before TaskCommand
        // runs.
        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        }

        String pageName = intent.getStringExtra("data_source");

        switch (action) {
            case "com.evtetec.offer.action.BUSINESS_SERVER":
                task = intent.getParcelableExtra("business_data");
                break;
            case "com.evtetec.offer.action.PUSH_SERVER":
                String notificationTag = intent.getStringExtra("notification_tag");
                // -1 is the value used when the intent carries no notification id.
                int notificationId = intent.getIntExtra("notification_id", -1);
                final String pushId = intent.getStringExtra("push_id");
                final String pushTitle = intent.getStringExtra("push_title");
                final String pushContent = intent.getStringExtra("push_content");
                NotificationHelper.cancel(getApplicationContext(),
                    notificationTag, notificationId);
                PushAckHelper.acknowledge(getApplicationContext());
                task = intent.getParcelableExtra("push_data");
                // The push client id is read from the push SDK, both for the read report and for
                // the analytics extras.
                final String clientId = PushManager.getInstance().getClientid(this);
                // The read report is sent only when a push id exists. Its onSuccess is empty, so
                // the response is not used.
                if (!TextUtils.isEmpty(pushId)) {
                    RequestApi.pushRead(TaskActivity.this, clientId,
                        pushId, new OFRModelCallback<Object>(
                        TaskActivity.this, new TypeToken<OFRModel<Object>>() {})
                    {

                        @Override
                        public void onSuccess(Context context, Call call, OFRModel<Object> ofrModel) {
                        }

                    });
                }
                // The analytics event is sent whether or not a push id exists. Absent extras go
                // into the map as null values.
                Analytics.trackWithExtras(TaskActivity.this, "Push",
                    "push_read", new HashMap<String, String>() {
                    {
                        put("alert", pushTitle);
                        put("content", pushContent);
                        put("hor_id", pushId);
                        put("client_id", clientId);
                    }
                });
                break;
            case "com.evtetec.offer.action.TASK_SERVER":
                task = intent.getParcelableExtra("task_data");
                break;
            default:
                break;
        }
        // For an unrecognized action, task is still null at this point and is passed to
        // TaskCommand as null.
        new TaskCommand(getApplicationContext(), task, pageName).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        // The activity finishes whether or not an intent was present, so it never stays on screen.
        finish();
    }
}
