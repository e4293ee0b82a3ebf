/*
 * Maps a Task's keyType onto one command class, passing the same context, task and source key to
 * each constructor. Callers then run any task through Command.execute without knowing its kind.
 * Adding a task kind means adding a constant in Task and a case here; otherwise the default branch
 * quietly turns it into a no-op.
 */
package app.task;

import android.content.Context;

import com.evtetec.model.Task;

import app.action.ApiRequestTask;
import app.action.DeepLinkTask;
import app.action.H5OpenTask;
import app.action.MiniProgramTask;
import app.action.NoopTask;
import app.action.PopWindowTask;
import app.action.ShareTask;
import app.action.SubscribeMessageTask;
import app.action.WechatImageShareTask;
import command.Command;

/**
 * Picks the command for a task by its keyType; an unknown type gets a command that does nothing.
 */
public class TaskCommandFactory {

    /**
     * A null task or keyType throws, and the caller gives up on the task.
     */
    public static Command create(Context context, Task task, String key) throws Exception {
        // Case labels must be distinct compile-time constants, so two Task constants with the same
        // value stop this from compiling.
        switch (task.keyType) {
            case Task.KEY_TYPE_VIEW:
                return new DeepLinkTask(context, task, key);
            case Task.KEY_TYPE_API:
                return new ApiRequestTask(context, task, key);
            case Task.KEY_TYPE_H5:
                return new H5OpenTask(context, task, key);
            case Task.KEY_TYPE_CMD_SHARE:
                return new ShareTask(context, task, key);
            case Task.KEY_TYPE_CMD_POPUP:
                return new PopWindowTask(context, task, key);
            case Task.KEY_TYPE_SHARE_IMAGE:
                return new WechatImageShareTask(context, task, key);
            case Task.KEY_TYPE_SUBSCRIBE_MSG:
                return new SubscribeMessageTask(context, task, key);
            case Task.KEY_TYPE_MINI_PROGRAM:
                return new MiniProgramTask(context, task, key);
            // Any keyType without a case lands here, so an unrecognised task runs as a no-op
            // instead of throwing.
            default:
                return new NoopTask(context, task, key);
        }
    }
}
