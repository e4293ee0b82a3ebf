/*
 * Copies the share fields from task.params into a ShareData, tags it with the command's key, and
 * hands it to ShareHelper, which performs the share.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.Task;

import java.util.HashMap;

import share.ShareHelper;
import app.task.BaseTaskCommand;
import share.ShareData;

public class ShareTask extends BaseTaskCommand {

    public ShareTask(Context context, Task task, String key) {
        super(context, task, key);
    }

    @Override
    public void execute() {
        // Params are required; without them nothing is shared.
        if (task == null || task.params == null) {
            return;
        }
        ShareData shareData = new ShareData();
        shareData.title = task.params.share_title;
        shareData.content = task.params.share_content;
        shareData.image = task.params.share_image;
        shareData.url = task.params.share_url;
        shareData.key = key;
        // A missing map becomes an empty HashMap and missing ids become "share", so ShareData
        // never gets null for these two fields.
        shareData.shareMap = task.params.share_map == null ? new HashMap<String, String>() : task.params.share_map;
        shareData.shareIds = TextUtils.isEmpty(task.params.share_ids) ? "share" : task.params.share_ids;
        shareData.userName = task.params.user_name;
        shareData.path = task.params.path;
        shareData.type = task.params.type;
        shareData.miniCover = task.params.mini_cover;

        new ShareHelper(context, shareData).share();
    }
}
