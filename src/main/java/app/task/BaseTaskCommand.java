/*
 * Base for task commands: it keeps the context, the task and the source key for the subclass's
 * execute to read.
 */
package app.task;

import android.content.Context;

import com.evtetec.model.Task;

import command.Command;

/**
 * A command that carries out one Task. key is the caller's data source (page name, or a
 * "source = PUSH" / "source = URL" marker).
 */
public abstract class BaseTaskCommand implements Command {
    protected final Context context;
    protected final Task task;
    protected final String key;

    public BaseTaskCommand(Context context, Task task, String key) {
        this.context = context;
        this.task = task;
        this.key = key;
    }

    /**
     * Redeclared abstract so every subclass must supply the task's action.
     */
    @Override
    public abstract void execute();
}
