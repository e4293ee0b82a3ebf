/*
 * A presenter that asks the request API for one city's destination data and hands any reply that
 * has data to its view's showDestination.
 */
package destination;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.model.school.SchoolDestination;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

/**
 * Loads a destination city and the schools in it.
 */
public class SchoolDestinationPresenter extends BasePresenter<SchoolDestinationView> {

    public SchoolDestinationPresenter(SchoolDestinationView view) {
        super(view);
    }

    /**
     * @param cityId the city's id, as the recommend list passes it
     */
    public void loadDestination(String cityId) {
        // A null or empty id makes no request and leaves the view untouched.
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        Activity activity = getView().getActivity2();
        // The TypeToken gives the callback the full generic reply type, so the data field is
        // parsed as a SchoolDestination.
        RequestApi.getSchoolCity(activity, cityId, new OFRModelCallback<SchoolDestination>(activity,
                new TypeToken<OFRModel<SchoolDestination>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<SchoolDestination> response) {
                // Only onSuccess is overridden here, and a reply without data shows nothing.
                if (response.data != null) {
                    getView().showDestination(response.data);
                }
            }
        });
    }
}
