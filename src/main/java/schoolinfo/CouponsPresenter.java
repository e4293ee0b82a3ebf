/*
 * Reports a set of coupons to the server as read. Ids are gathered from the given list, skipping
 * null entries and blank ids, and sent in one request. The success callback is empty, so nothing
 * in the view changes.
 */
package schoolinfo;

import android.content.Context;
import android.text.TextUtils;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.mvp.PresenterView;
import com.evtetec.model.OFRModel;
import com.evtetec.model.coupons.CouponsInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CouponsPresenter extends BasePresenter<PresenterView> {
    public CouponsPresenter(PresenterView view) {
        super(view);
    }

    public void useCoupons(List<CouponsInfo> couponsInfoList) {
        List<String> coupons = new ArrayList<>();
        for (CouponsInfo obj : couponsInfoList) {
            if (obj != null) {
                if (!TextUtils.isEmpty(obj.id)) {
                    coupons.add(obj.id);
                }
            }
        }
        // The request is still sent when every entry was filtered out, carrying an empty id list.
        RequestApi.readCoupons(getView().getActivity2(), coupons, new OFRModelCallback<Object>(getView().getActivity2(), new TypeToken<OFRModel<Object>>(){}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> response) {

            }
        });
    }
}
