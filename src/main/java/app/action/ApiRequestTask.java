/*
 * Runs a server request described by a Task. execute picks the HTTP verb from task.http_method and
 * hands task.uri and task.params to the matching RequestApi call. The three request methods share
 * one success path, sendRefreshBroadcast, so a successful call of any verb tells in-app listeners
 * to reload their cards.
 */
package app.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtetec.model.OFRModel;
import com.evtetec.model.Task;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.task.BaseTaskCommand;
import com.google.gson.reflect.TypeToken;

public class ApiRequestTask extends BaseTaskCommand {

    public ApiRequestTask(Context context, Task task, String key) {
        super(context, task, key);
    }

    /**
     * onSuccess is the only override, so every other outcome is left to OFRModelCallback and sends
     * no refresh broadcast.
     */
    private void executePost() {
        RequestApi.postTaskParams(context, task.uri, task.params, new OFRModelCallback<Object>(context, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                sendRefreshBroadcast();
            }
        });
    }

    private void executePut() {
        RequestApi.putTaskParams(context, task.uri, task.params, new OFRModelCallback<Object>(context, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                sendRefreshBroadcast();
            }
        });
    }

    private void executeGet() {
        RequestApi.getTaskParamsRequest(context, task.uri, task.params, new OFRModelCallback<Object>(context, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                sendRefreshBroadcast();
            }
        });
    }

    /**
     * LocalBroadcastManager delivers the intent only to receivers registered inside this app
     * process for this exact action string.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("com.evtetec.offer.all_card_refresh");
        // 发送本地广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void execute() {
        // A null task or an empty method ends here before any request is made.
        if (task == null || TextUtils.isEmpty(task.http_method)) {
            return;
        }

        // The match is exact and case-sensitive, so "post" or "DELETE" falls through every case
        // and nothing is sent.
        switch (task.http_method) {
            case "POST":
                executePost();
                break;
            case "PUT":
                executePut();
                break;
            case "GET":
                executeGet();
                break;
        }
    }

}
