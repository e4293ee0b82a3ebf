/*
 * A task command whose execute does nothing, so running it has no effect.
 */
package app.action;

import android.content.Context;

import com.evtetec.model.Task;

import app.task.BaseTaskCommand;

public class NoopTask extends BaseTaskCommand {
    public NoopTask(Context context, Task task, String key) {
        super(context, task, key);
    }

    @Override
    public void execute() {
        // 无需执行任何操作
    }
}
