/*
 * Fetches the current popup windows from the server. When the returned list is non-empty, it opens
 * PopWindowActivity with the whole list as a parcelable extra under "pop_windows". Apart from the
 * null check, the task's fields are not read.
 */
package app.action;

import android.content.Context;
import android.content.Intent;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.model.pop.PopWindowList;
import com.evtetec.offer.pop.PopWindowActivity;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.task.BaseTaskCommand;
import com.google.gson.reflect.TypeToken;

public class PopWindowTask extends BaseTaskCommand {

    public PopWindowTask(Context context, Task task, String key) {
        super(context, task, key);
    }

    @Override
    public void execute() {
        if (task == null) {
            return;
        }

        RequestApi.getPopupWindows(context, new OFRModelCallback<PopWindowList>(context, new TypeToken<OFRModel<PopWindowList>>(){}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<PopWindowList> userModel) {
                if (userModel.data != null && userModel.data.list != null && userModel.data.list.size() > 0) {
                    // PopWindowTask.this.context names the task's own context, because inside
                    // onSuccess the callback's context parameter shadows the inherited field.
                    Intent intent = new Intent(PopWindowTask.this.context, PopWindowActivity.class);
                    // NEW_TASK is required for the start when the task's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putParcelableArrayListExtra("pop_windows", userModel.data.list);
                    PopWindowTask.this.context.startActivity(intent);
                }
            }
        });
    }
}
