/*
 * Runs a task by creating the real command from the factory on the first execute, then reports the
 * launch source and delegates to that command. If creation throws, the error is printed and
 * nothing runs; the next execute tries again.
 */
package task;

import android.content.Context;
import android.text.TextUtils;

import app.monitor.AppLifecycle;
import app.task.BaseTaskCommand;
import command.Command;
import app.task.TaskCommandFactory;
import com.evtetec.model.Task;

public class TaskCommand extends BaseTaskCommand {
    private volatile Command delegate;

    public TaskCommand(Context context, Task task, String currentPage) {
        super(context, task, currentPage);
    }

    private void reportSource() {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String source;
        // Only the push and URL source keys are reported; any other key stops here.
        switch (key) {
            case "source = PUSH":
                source = "push_call_up";
                break;
            case "source = URL":
                source = "url_call_up";
                break;
            default:
                source = null;
                break;
        }

        if (source == null) {
            return;
        }

        // Only these four key types count as a call-up; any other type is not reported.
        switch (task.keyType) {
           case "VIEW":
           case "H5":
           case "CMD_SHARE":
           case "CMD_POPUP":
               AppLifecycle.onCallUp(source);
        }
    }

    @Override
    public void execute() {
        if (delegate == null) {
            // Double-checked creation: the volatile field plus the second null check inside the
            // lock keep two threads from both creating a delegate.
            synchronized (TaskCommand.class) {
                if (delegate == null) {
                    try {
                        delegate = TaskCommandFactory.create(context, task, key);
                    } catch (Exception e) {
                        e.printStackTrace();

                        return;
                    }
                }
            }
        }

        reportSource();
        delegate.execute();
    }
}
