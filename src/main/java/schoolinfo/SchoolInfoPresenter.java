/*
 * Fetches one school's detail and shows a loading indicator around the request. With an empty
 * school id it only turns loading off. Otherwise it shows loading, makes the detail request and
 * passes a non-null school_detail to the view. Both the response callback and the failure callback
 * turn the indicator off.
 */
package schoolinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import com.evtetec.model.OFRModel;
import com.evtetec.model.school.SchoolModel;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolInfoPresenter extends BasePresenter<SchoolInfoView> {
    private final String schoolId;

    public SchoolInfoPresenter(SchoolInfoView view, String schoolId) {
        super(view);
        this.schoolId = schoolId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void loadSchoolInfo() {
        if (TextUtils.isEmpty(schoolId)) {
            getView().showLoading(false);
            return;
        }
        getView().showLoading(true);
        Activity activity = getView().getActivity2();
        RequestApi.getSchoolDetail(activity, schoolId, new OFRModelCallback<SchoolModel>(activity, new TypeToken<OFRModel<SchoolModel>>(){}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<SchoolModel> response) {
                // Missing data or detail is ignored silently, and the view keeps whatever it
                // already shows.
                if (response.data != null && response.data.school_detail != null) {
                    SchoolInfoPresenter.this.getView().showSchoolInfo(response.data.school_detail);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The hide is posted to the main looper so the view is touched on the UI thread,
                // whatever thread delivers this callback.
                super.onFailure(call, e);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SchoolInfoPresenter.this.getView().showLoading(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hides loading after any response, whether or not onSuccess received usable data.
                super.onResponse(call, response);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SchoolInfoPresenter.this.getView().showLoading(false);
                    }
                });
            }
        });
    }
}
