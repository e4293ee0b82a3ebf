/*
 * Requests the result data summary and turns each outcome into a view call. Parsed data goes to
 * showResultData, while missing data, a business error, the overridden handleResponse path and a
 * network failure all end in showEmpty. The loading view is shown before the request and handed to
 * the callback with it.
 */
package app.pick;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.PickResultDataSource;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推荐结果数据的 Presenter
 */

public class PickResultDataPresenter extends BasePresenter<PickResultDataView> {

    public PickResultDataPresenter(PickResultDataView view) {
        super(view);
    }

    /**
     * 展示结果数据
     */
    public void loadResultData(LoadingView loadingView) {
        loadingView.show();
        final PickResultDataView view = getView();
        Activity activity = view.getActivity2();
        RequestApi.getShowOfferApplyCount(activity, new LoadingModelCallback<PickResultDataSource>(activity, loadingView,
                new TypeToken<OFRModel<PickResultDataSource>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call,
                                  final OFRModel<PickResultDataSource> model) {
                if (model.data != null) {
                    view.showResultData(model.data);
                } else {
                    view.showEmpty();
                }
            }

            //这里是content 为空
            @Override
            public void onBusinessError(Context context, Call call,
                                        OFRModel<PickResultDataSource> model) {
                // Parent handling runs first, then the view is switched to its empty state.
                super.onBusinessError(context, call, model);
                view.showEmpty();
            }

            @Override
            public void handleResponse(Context context, Call call, Response response) throws IOException {
                // After the parent handling, showEmpty is posted to the main looper, which puts
                // the view call on the UI thread whatever thread runs this method.
                super.handleResponse(context, call, response);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.showEmpty();
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure also ends in the empty state, again posted to the main looper
                // so the view is touched on the UI thread.
                super.onFailure(call, e);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.showEmpty();
                    }
                });
            }
        });

    }

}
