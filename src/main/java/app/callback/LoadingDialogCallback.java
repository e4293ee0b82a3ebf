/*
 * Adds a loading indicator to OFRModelCallback: after the parent has handled a failure or a
 * response, it tells the Callback2 that loading finished.
 */
package app.callback;

import android.content.Context;

import com.evtetec.model.OFRModel;

import java.io.IOException;

import app.view.Callback2;

import okhttp3.Call;
import okhttp3.Response;
import com.google.gson.reflect.TypeToken;

public abstract class LoadingDialogCallback<T> extends OFRModelCallback<T> {

    private final Callback2 loadingDialog;

    public LoadingDialogCallback(Context context, Callback2 loadingDialog, TypeToken<OFRModel<T>> callback) {
        super(context, callback);
        this.loadingDialog = loadingDialog;
    }

    /**
     * A null loadingDialog is allowed; nothing is then notified.
     */
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.onFinished();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The parent's handling runs first, and the indicator is closed only after it returns.
        super.onFailure(call, e);
        hideLoading();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        super.onResponse(call, response);
        hideLoading();
    }
}
