/*
 * Sends a subscribe-message request through the IWXAPI client. execute uses task.params when they
 * carry a template_id. Otherwise it builds Task.Params from the query of task.uri.
 */
package app.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evtetec.model.Task;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import app.task.BaseTaskCommand;

public class SubscribeMessageTask extends BaseTaskCommand {

    public SubscribeMessageTask(Context context, Task task, String key) {
        super(context, task, key);
    }

    private void subscribe(Task.Params params) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = params.scene;
        req.templateID = params.template_id;
        // reserved is URL-encoded before sending, while a null reserved stays null instead of
        // being encoded.
        req.reserved = params.reserved == null ? null : URLEncoder.encode(params.reserved);
        api.sendReq(req);
    }

    private void parseSubscribeUri(String uri) {
        // These are plain substring checks on the whole uri, so a uri lacking any of the three
        // words is ignored without a request.
        if (uri.contains("subscribe_msg") && uri.contains("template_id") && uri.contains("scene")) {
            Uri resourceUrl = Uri.parse(uri);
            Task.Params params = new Task.Params();
            params.template_id = resourceUrl.getQueryParameter("template_id");
            params.reserved = resourceUrl.getQueryParameter("reserved");
            // scene must be an integer query value; Integer.parseInt throws NumberFormatException
            // on a missing or non-numeric one, and this method does not catch it.
            params.scene = Integer.parseInt(resourceUrl.getQueryParameter("scene"));

            subscribe(params);
        }
    }

    @Override
    public void execute() {
        if (task == null) {
            return;
        }

        if (task.params != null && !TextUtils.isEmpty(task.params.template_id)) {
            subscribe(task.params);
        } else if (!TextUtils.isEmpty(task.uri)) {
            parseSubscribeUri(task.uri);
        }
    }
}
