/*
 * Opens task.uri in H5CommonActivity, with task.title passed as the page title extra. Which launch
 * path is used depends on HomeActivity.isActive and SignGuideFragment.isViewReady. When both are
 * false, a PendingIntent from TaskStackBuilder is sent. Otherwise the intent is started directly
 * on the given context.
 */
package app.action;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.evtetec.model.Task;
import com.evtetec.offer.h5.H5CommonActivity;
import com.evtetec.offer.home.HomeActivity;
import com.evtetec.offer.splash.SignGuideFragment;

import app.task.BaseTaskCommand;

public class H5OpenTask extends BaseTaskCommand {

    public H5OpenTask(Context context, Task task, String key) {
        super(context, task, key);
    }

    @Override
    public void execute() {
        // Without a uri there is nothing to load, so no screen opens.
        if (task == null || TextUtils.isEmpty(task.uri)) {
            return;
        }

        Intent intent = new Intent(context, H5CommonActivity.class);
        intent.putExtra("H5_url", task.uri);
        intent.putExtra("H5_title", task.title);
        if (!HomeActivity.isActive() && !SignGuideFragment.isViewReady()) {
            // 首页未就绪时，通过 TaskStackBuilder 连同父级页面一起打开
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // addParentStack follows the parent chain declared for H5CommonActivity in the
            // manifest, so Back from the page lands on those parents instead of leaving the app.
            stackBuilder.addParentStack(H5CommonActivity.class);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the latest url wins. From Android 12 it must also declare mutability.
            PendingIntent stackPending = stackBuilder
                    .getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // From API 34 the sender must opt in through ActivityOptions before the PendingIntent
            // may start an activity from the background; older versions use the plain send.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityOptions options = ActivityOptions.makeBasic();
                options.setPendingIntentBackgroundActivityStartMode(ActivityOptions
                        .MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                try {
                    stackPending.send(options.toBundle());
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    stackPending.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }else {

            // NEW_TASK lets the start succeed when context is not an Activity; CLEAR_TOP removes
            // activities above an existing H5CommonActivity instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            context.startActivity(intent);
        }


    }
}
