/*
 * Fetches the user's appointment info through RequestApi and, when the attached view is a
 * PickAnimationView, shows its appointment status; the typed callback parses the response into an
 * OFRModel wrapping UserAppointmentInfo.
 */
package app.pick;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;

import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.UserAppointmentInfo;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

/**
 * 用户的预约相关信息
 */
public class AppointmentPresenter extends BasePresenter<AppointmentView> {

    public AppointmentPresenter(AppointmentView view) {
        super(view);
    }

    public void loadAppointment() {
        Activity activity = getView().getActivity2();
        RequestApi.queryReserveUser(activity, new OFRModelCallback<UserAppointmentInfo>(activity,
                new TypeToken<OFRModel<UserAppointmentInfo>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call,
                                  OFRModel<UserAppointmentInfo> model) {
                // A view that only implements AppointmentView, or a response without data, leaves
                // the screen unchanged.
                if (model.data != null && getView() instanceof PickAnimationView) {
                    ((PickAnimationView) getView()).showAppointmentStatus(model.data.appointment_status);
                }
            }

        });


    }

}
