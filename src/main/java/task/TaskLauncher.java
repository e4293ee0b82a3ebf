/*
 * Builds intents that start TaskActivity, each tagged with an action that names the channel and
 * carrying a Task plus a data source. The business and mini-program helpers build the Task from a
 * key type and URI before launching, and launchTask sends a task the caller already has. Every
 * intent sets FLAG_ACTIVITY_NEW_TASK so it can be started from a non-activity context. The push
 * variant returns its intent instead of starting it.
 */
package task;

import android.content.Context;
import android.content.Intent;

import com.evtetec.model.Task;
import com.evtetec.offer.task.TaskActivity;

public class TaskLauncher {
    public static void launchBusinessTask(Context context, String eventId, String dataSource) {
        Task task = new Task.Builder()
                .setKeyType("VIEW")
                .setUri(eventId)
                .build();
        Intent intent = new Intent(context, TaskActivity.class);
        intent.setAction("com.evtetec.offer.action.BUSINESS_SERVER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Business tasks travel under business_data, while the other launchers use task_data.
        intent.putExtra("business_data", task);
        intent.putExtra("data_source", dataSource);
        context.startActivity(intent);
    }

    public static void launchMiniProgramTask(Context context, String params, String dataSource) {
        Task task = new Task.Builder()
                .setKeyType("MINI_PROGRAM")
                .setUri(params)
                .build();
        Intent intent = new Intent(context, TaskActivity.class);
        intent.setAction("com.evtetec.offer.action.TASK_SERVER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("task_data", task);
        intent.putExtra("data_source", dataSource);
        context.startActivity(intent);
    }

    public static void launchTask(Context context, Task task, String dataSource) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.setAction("com.evtetec.offer.action.TASK_SERVER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("task_data", task);
        intent.putExtra("data_source", dataSource);
        context.startActivity(intent);
    }

    /**
     * The notification tag, notification id and push metadata travel with the task, so the
     * receiver has them alongside the push data.
     */
    public static Intent createPushIntent(Context context, Task task, String notificationTag, int notificationId, String pushId, String pushTitle, String pushContent) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.setAction("com.evtetec.offer.action.PUSH_SERVER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_tag", notificationTag);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("push_id", pushId);
        intent.putExtra("push_title", pushTitle);
        intent.putExtra("push_content", pushContent);
        intent.putExtra("push_data", task);
        // The source is fixed here to "source = PUSH" instead of being taken from the caller,
        // unlike in the launch methods.
        intent.putExtra("data_source", "source = PUSH");
        return intent;
    }
}
