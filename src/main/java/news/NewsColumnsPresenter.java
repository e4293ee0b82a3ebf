/*
 * Holds one news column's model and can replace it with the server's copy. loadColumns shows the
 * loading view and requests the column by id. On success it calls onColumnsLoaded, after which
 * getColumns returns the newest model.
 */
package news;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.news.NewsColumnsModel;
import com.google.gson.reflect.TypeToken;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;
import okhttp3.Call;

/**
 * One news column. A column handed over without categories loads them from the server.
 */
public class NewsColumnsPresenter extends BasePresenter<NewsColumnsView> {

    /**
     * Starts as the model passed in, which may be null; only a successful reply with data replaces
     * it.
     */
    private NewsColumnsModel columns;

    public NewsColumnsPresenter(NewsColumnsView view, NewsColumnsModel columns) {
        super(view);
        this.columns = columns;
    }

    public NewsColumnsModel getColumns() {
        return columns;
    }

    public void loadColumns(String columnId, LoadingView loadingView) {
        final Activity activity = getView().getActivity2();
        loadingView.show();
        RequestApi.getNewsColumns(activity, columnId, new LoadingModelCallback<NewsColumnsModel>(activity, loadingView, new TypeToken<OFRModel<NewsColumnsModel>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<NewsColumnsModel> body) {
                // A reply without data keeps the column as it was handed over.
                if (body.data != null) {
                    columns = body.data;
                }
                // Called even when the reply had no data, so the view must handle the handed-over
                // model, which may be null.
                getView().onColumnsLoaded();
            }
        });
    }
}
