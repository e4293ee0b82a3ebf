/*
 * Parses responses into an OFRModel wrapper through JsonUtils and routes them on the main thread
 * by the wrapper's code: 200 goes to onSuccess, 41101 goes to onTokenExpired, and every other code
 * goes to onBusinessError. A null parse result is logged with the request URL and dropped.
 * Subclasses supply onSuccess and may override the other two handlers.
 */
package app.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;
import com.evtetec.offer.push.OFRPushReceiveService;
import com.igexin.sdk.PushManager;

import java.io.IOException;

import json.JsonUtils;

import app.network.ResponseCallback;

import task.TaskLauncher;

import app.user.UserInfoStore;

import app.log.Logger;

import app.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;
import com.google.gson.reflect.TypeToken;

public abstract class OFRModelCallback<T> extends ResponseCallback {

    /**
     * Wrapper type given to JsonUtils.parse; its type argument shapes body.data.
     */
    private TypeToken<OFRModel<T>> callback;

    public OFRModelCallback(Context context, TypeToken<OFRModel<T>> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void handleResponse(final Context context, final Call call, final Response response) throws IOException {
        final OFRModel<T> body = parseModel(response);
        if (body == null) {
            Logger.d("callback", call.request().url().toString() + "\n" + "返回报文无json数据");
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The switch runs inside the posted Runnable, so all three handlers execute on the
                // main looper.
                switch (body.code) {
                    case 200: onSuccess(context, call, body); break;
                    case 41101: onTokenExpired(context); break;
                    default: onBusinessError(context, call, body); break;
                }
            }
        });
    }

    protected OFRModel<T> parseModel(Response response) throws IOException {
        return JsonUtils.parse(response, callback);
    }

    public abstract void onSuccess(Context context, Call call, OFRModel<T> body);

    public void onBusinessError(Context context, Call call, OFRModel<T> body) {
        // For a code other than 200 or 41101, a blank message is only logged; a non-empty message
        // is shown as a short toast.
        if (TextUtils.isEmpty(body.message)) {
            Logger.d("callback", call.request().url().toString() + "\n" + "返回未知报文数据");
        } else {
            ToastUtil.show(context, body.message, Toast.LENGTH_SHORT);
        }
    }

    public void onTokenExpired(Context context) {
        // Stored user info is cleared first. The push client is then rebound with the current
        // PushManager client id. Last, a VIEW task built from a login URI is launched.
        UserInfoStore.clearUserInfo(context);
        OFRPushReceiveService.bindPushClient(context, PushManager.getInstance().getClientid(context));
        TaskLauncher.launchTask(context, new Task.Builder().setKeyType("VIEW").setUri(new Uri.Builder().scheme("horizon").authority("app.example").appendPath("login").build().toString()).build(), "");
    }
}
