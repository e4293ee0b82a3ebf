/*
 * Fetches one mail's detail for a screen. The presenter keeps the mail id given at construction.
 * loadDetail shows the loading view, requests the mail by that id and, on success, hands the
 * parsed detail to the view.
 */
package mailbox;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.mail.MailDetailModel;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

public class MailDetailPresenter extends BasePresenter<MailDetailView> {
    private final int mailId;

    public MailDetailPresenter(MailDetailView view, int mailId) {
        super(view);
        this.mailId = mailId;
    }

    public int getMailId() {
        return mailId;
    }

    /**
     * Load mail detail by mail id
     *
     * @param loading Loading view
     */
    public void loadDetail(LoadingView loading) {
        // An id of zero or below returns before the loading view is shown, so no request starts
        // and nothing is left loading.
        if (mailId <= 0) { return; }
        loading.show();
        Activity context = getView().getActivity2();
        RequestApi.getMailById(context, mailId, new LoadingModelCallback<MailDetailModel>(context, loading, new TypeToken<OFRModel<MailDetailModel>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MailDetailModel> model) {
                MailDetailModel mailDetailModel = model.data;
                // A response without data leaves the view unchanged.
                if (mailDetailModel != null) {
                    getView().showMailDetail(mailDetailModel);
                }
            }
        });
    }

}
