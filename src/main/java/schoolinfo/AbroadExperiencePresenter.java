/*
 * Loads the application-case timeline for one offer and keeps the result in state that the view
 * reads back. loadTimeLine requests the case detail by the offer's order type, order id and uid.
 * On success it replaces the timeline list, updates the offer-received flag and tells the view to
 * refresh. Without an offer status no request is made, and the view is simply finished.
 */
package schoolinfo;

import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import app.mvp.BasePresenter;
import com.evtetec.model.OFRModel;
import com.evtetec.model.school.SchoolModel;
import com.evtetec.model.schoolinfo.AbroadExperience;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AbroadExperiencePresenter extends BasePresenter<AbroadExperienceView> {
    private SchoolModel.OfferStatusBean offerStatus;
    /**
     * getTimeLine returns this same list instance and it is refilled in place, so anyone holding
     * it sees the new data after refreshTimeLine.
     */
    private final List<AbroadExperience.TimeLineItem> timeLine;
    private boolean offerReceived;

    public AbroadExperiencePresenter(AbroadExperienceView view, SchoolModel.OfferStatusBean offerStatus) {
        super(view);
        this.offerStatus = offerStatus;
        this.timeLine = new ArrayList<>();
    }

    public List<AbroadExperience.TimeLineItem> getTimeLine() {
        return timeLine;
    }

    public SchoolModel.OfferStatusBean getOfferStatus() {
        return offerStatus;
    }

    public boolean isOfferReceived() {
        return offerReceived;
    }

    public void loadTimeLine() {
        if (offerStatus == null) {
            getView().onFinished();
            return;
        }
        RequestApi.getApplyCaseDetail(getView().getActivity2(), offerStatus.order_type, offerStatus.order_id, offerStatus.uid, new LoadingDialogCallback<AbroadExperience>(getView().getActivity2(), getView(), new TypeToken<OFRModel<AbroadExperience>>(){}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<AbroadExperience> response) {
                // Cleared before filling so that a repeated load replaces the entries rather than
                // appending them; a null data or timeline leaves the list empty.
                timeLine.clear();
                if (response.data != null) {
                    if (response.data.time_line != null) {
                        timeLine.addAll(response.data.time_line);
                    }
                    offerReceived = response.data.is_offer_received;
                } else {
                    offerReceived = false;
                }
                AbroadExperiencePresenter.this.getView().refreshTimeLine();
            }
        });
    }

}
