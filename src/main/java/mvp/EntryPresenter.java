/*
 * Decides what the visa services screen shows by fetching the user's saved condition together with
 * the choices of the entry form. attach shows the loading view and starts the request. On success,
 * entry is stored before the view is told to show either the detail for a complete condition or
 * the entry form. A reply without data, a business error or a network failure all end in showFail.
 */
package mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.visa.VisaServiceEntry;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import okhttp3.Call;

/**
 * Loads the user's visa condition and the choices of the entry form. A condition the user chose
 * before opens its detail at once; otherwise the entry form is shown.
 */
public class EntryPresenter extends BasePresenter<ServicesView> {

    /**
     * Set from data_map on each successful reply with data, whichever screen is then shown;
     * data_map can itself be null.
     */
    private VisaServiceEntry.EntryData entry;

    public EntryPresenter(ServicesView view) {
        super(view);
    }

    /**
     * The choices of the entry form, null until a load succeeded.
     */
    public VisaServiceEntry.EntryData getEntry() {
        return entry;
    }

    public void attach(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        loadingView.show();
        RequestApi.getUserVisaCondition(activity, new LoadingModelCallback<VisaServiceEntry>(activity, loadingView,
                new TypeToken<OFRModel<VisaServiceEntry>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<VisaServiceEntry> entity) {
                VisaServiceEntry data = entity.data;
                if (data == null) {
                    getView().showFail();
                    return;
                }
                entry = data.data_map;
                VisaServiceEntry.Condition condition = data.condition_map;
                // A condition counts as complete only when both country_id and age_type are
                // non-empty; a condition with only a country still opens the entry form.
                if (condition != null && !TextUtils.isEmpty(condition.country_id) && !TextUtils.isEmpty(condition.age_type)) {
                    getView().showDetail(condition);
                } else {
                    getView().showEntry();
                }
            }

            @Override
            public void onBusinessError(Context context, Call call, OFRModel<VisaServiceEntry> body) {
                super.onBusinessError(context, call, body);
                getView().showFail();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // showFail is posted to the main looper so the view is updated on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showFail();
                    }
                });
            }
        });
    }
}
