/*
 * Follows the same pattern as the dialog variant but with a LoadingView: failure and response
 * handling go to OFRModelCallback first, then the view is hidden.
 */
package app.callback;

import android.content.Context;

import com.evtetec.model.OFRModel;

import java.io.IOException;

import app.view.LoadingView;

import okhttp3.Call;
import okhttp3.Response;
import com.google.gson.reflect.TypeToken;

public abstract class LoadingModelCallback<T> extends OFRModelCallback<T> {

    private final LoadingView loading;

    public LoadingModelCallback(Context context, LoadingView loading, TypeToken<OFRModel<T>> callback) {
        super(context, callback);
        this.loading = loading;
    }

    /**
     * Does nothing when no LoadingView was given.
     */
    protected void hideLoading() {
        if (loading != null) {
            loading.hide();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        hideLoading();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Hiding follows the parent's handling of the response.
        super.onResponse(call, response);
        hideLoading();
    }
}
