/*
 * Fetches one material's HTML by id and hands it to the view to show inline. attach shows the
 * loading view before the request. title and id are fixed at construction and are only read
 * afterwards.
 */
package mvp;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.visa.VisaMaterialDetail;
import com.google.gson.reflect.TypeToken;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Loads the HTML of one visa material; the id is the material's news id.
 */
public class MaterialDetailPresenter extends BasePresenter<MaterialDetailView> {

    private final String title;
    private final String id;

    public MaterialDetailPresenter(MaterialDetailView view, String title, String id) {
        super(view);
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void attach(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        loadingView.show();
        RequestApi.getVisaMaterialDetail(activity, id, new LoadingModelCallback<VisaMaterialDetail>(activity, loadingView,
                new TypeToken<OFRModel<VisaMaterialDetail>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<VisaMaterialDetail> entity) {
                // With no data or no HTML in the reply, loadHtml is not called and the view keeps
                // what it showed. No error callbacks are overridden here, so errors go only to the
                // base callback.
                if (entity.data != null && entity.data.content_html != null) {
                    getView().loadHtml(entity.data.content_html);
                }
            }
        });
    }
}
