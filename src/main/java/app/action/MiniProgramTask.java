/*
 * Launches a mini program through the IWXAPI client from WXAPIFactory. execute uses task.params
 * directly when present. Otherwise it reads user_name and path from task.uri and asks the server
 * for launch parameters through RequestApi.getMiniProgramCode. It then launches with the
 * Task.Params the server returns.
 */
package app.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.task.BaseTaskCommand;
import com.google.gson.reflect.TypeToken;

public class MiniProgramTask extends BaseTaskCommand {

    public MiniProgramTask(Context context, Task task, String key) {
        super(context, task, key);
    }

    private void launchMiniProgram(Task.Params params) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = params.user_name; // 填小程序原始id
        req.path = params.path;
        // Only "0", "1" and "2" pass through unchanged; an empty, null or other type falls back to
        // 1, so "5" gives 1.
        if (!TextUtils.isEmpty(params.type)) {
            if (TextUtils.equals("0", params.type)){
                req.miniprogramType = 0;
            } else if (TextUtils.equals("1", params.type)) {
                req.miniprogramType = 1;
            } else if (TextUtils.equals("2", params.type)){
                req.miniprogramType = 2;
            } else {
                req.miniprogramType = 1;
            }
        } else {
            req.miniprogramType = 1;
        }

        api.sendReq(req);
    }

    /**
     * Without a user_name query parameter no request is made; path may be null and is sent as is.
     */
    private void openFromUri(String uri) {
        Uri resourceUrl = Uri.parse(uri);
        String userName = resourceUrl.getQueryParameter("user_name");
        String path = resourceUrl.getQueryParameter("path");
        if (!TextUtils.isEmpty(userName)) {
            RequestApi.getMiniProgramCode(context, userName, path, new OFRModelCallback<Task.Params>(context, new TypeToken<OFRModel<Task.Params>>(){}) {
                @Override
                public void onSuccess(Context context, Call call, OFRModel<Task.Params> model) {
                    // A response without data skips the launch, with no other feedback from this
                    // class.
                    if (model.data != null) {
                        launchMiniProgram(model.data);
                    }
                }
            });
        }
    }

    @Override
    public void execute() {
        if (task == null) {
            return;
        }

        // Non-null params win even when uri is also set.
        if (task.params != null) {
            launchMiniProgram(task.params);
        } else if (!TextUtils.isEmpty(task.uri)){
            openFromUri(task.uri);
        }
    }
}
