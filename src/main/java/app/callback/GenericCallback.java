/*
 * Turns an HTTP response into a value of the type held by the TypeToken and hands it to
 * subclasses. handleResponse parses through parseBody, logs the request URL and drops any response
 * that parses to null, and otherwise posts onSuccess to the main looper so subclass code runs on
 * the UI thread.
 */
package app.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import app.network.ResponseCallback;

import app.log.Logger;

import okhttp3.Call;
import okhttp3.Response;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public abstract class GenericCallback<T> extends ResponseCallback {

    /**
     * Type Gson parses the body into; it decides what onSuccess receives.
     */
    private TypeToken<T> callback;

    public GenericCallback(Context context, TypeToken<T> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void handleResponse(final Context context, final Call call, final Response response) throws IOException {
        // The body is read and parsed on whatever thread calls handleResponse; only the delivery
        // moves to the main thread.
        final T body = parseBody(response);
        // A null parse result ends handling here, so onSuccess never receives null.
        if (body == null) {
            Logger.d("callback", call.request().url().toString() + "\n" + "返回报文无json数据");
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(context, call, body);
            }
        });
    }

    /**
     * A missing response or body passes null on as jsonData; non-empty text is trimmed before
     * parsing with the type from callback.getType().
     */
    protected <T> T parseBody(Response response) throws IOException {
        String jsonData = null;
        if (response != null && response.body() != null) {
            jsonData = response.body().string();
        }
        // IDENTITY naming maps JSON keys to field names unchanged; a new Gson instance is built on
        // every call.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().fromJson(!TextUtils.isEmpty(jsonData) ? jsonData.trim() : jsonData, callback.getType());
    }

    /**
     * Runs on the main thread with a non-null parsed body.
     */
    public abstract void onSuccess(Context context, Call call, T body);
}
