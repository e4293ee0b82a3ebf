/*
 * Fetches the adviser list in one request: loadConsultants shows the loading view, calls the
 * service grade list API, and passes the advisers and status of a successful answer to the view.
 */
package presenter;

import android.app.Activity;
import android.content.Context;

import com.evtetec.model.OFRModel;
import com.evtetec.model.consultant.ConsultantListDetail;
import com.google.gson.reflect.TypeToken;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Loads the user's advisers and whether each was rated in the current service period.
 */
public class ConsultantListPresenter extends BasePresenter<ConsultantListView> {

    public ConsultantListPresenter(ConsultantListView view) {
        super(view);
    }

    public void loadConsultants(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        loadingView.show();
        RequestApi.getServiceGradeList(activity, new LoadingModelCallback<ConsultantListDetail>(activity, loadingView,
                new TypeToken<OFRModel<ConsultantListDetail>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<ConsultantListDetail> entity) {
                ConsultantListDetail detail = entity.data;
                // the header needs a status even when the server sends none
                if (detail == null || detail.status == null) {
                    // Without data or status the view is never called, so the screen keeps what it
                    // showed before.
                    return;
                }
                // Only status is checked; consultants passes on as sent, null or empty included.
                getView().showConsultants(detail.consultants, detail.status);
            }
        });
    }
}
