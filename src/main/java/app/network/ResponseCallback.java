/*
 * Splits OkHttp responses into success and error handlers, and hands each one the Context given at
 * construction. OkHttp calls onResponse, which passes the stored Context to handleResponse. That
 * method routes on the status code to onSuccess or onError. Both are empty, so a subclass
 * overrides only what it needs. Transport failures reach onFailure instead, which logs and then
 * shows a toast unless the call was cancelled.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import app.network.error.NetworkUnavailableException;
import app.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that keeps the Context of the request. A response goes to handleResponse;
 * by default a 2xx status goes to onSuccess and any other to onError.
 */
public abstract class ResponseCallback implements Callback {

    /**
     * Kept for the callback's lifetime; the failure toast uses this context, not one passed in
     * later.
     */
    private final Context context;

    public ResponseCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        handleResponse(context, call, response);
    }

    /**
     * Overriding this replaces the status split entirely; when reached through onResponse, the
     * context argument is the stored field.
     */
    public void handleResponse(Context context, Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            onSuccess(context, call, response);
        } else {
            onError(context, call, response);
        }
    }

    public void onSuccess(Context context, Call call, Response response) throws IOException {
    }

    public void onError(Context context, Call call, Response response) throws IOException {
    }

    /**
     * Call is null when the request was refused before it was sent (no network, empty URL or a
     * scheme other than http/https). A cancelled call shows nothing.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // With a null call the URL part is empty, so the log line holds only the exception.
        Log.e("Acme_Http", (call != null ? call.request().url().toString() : "") + "\n" + e);
        // The null check comes first because a request refused before sending has no Call to ask.
        if (call != null && call.isCanceled()) {
            return;
        }
        // NetworkUnavailableException gets its own message; every other IOException gets the
        // general one.
        ToastUtil.show(context, e instanceof NetworkUnavailableException ? "网络不可用，请检查网络设置" : "网络请求失败，请稍后重试");
    }
}
