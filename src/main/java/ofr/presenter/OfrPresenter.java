/*
 * Presenter that shows the given loading dialog, sends a cancel-account request with the view's
 * activity, and reports the outcome to its OfrView. The dialog is handed to the callback together
 * with the activity. A successful reply's message goes to showMessage, and a business error with
 * code 40400 goes to showNotFound.
 */
package ofr.presenter;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.view.LoadingView;
import com.evtetec.model.OFRModel;

import okhttp3.Call;

public class OfrPresenter extends BasePresenter<OfrView> {
    public OfrPresenter(OfrView view) {
        super(view);
    }

    public void loadOfr(LoadingView loadingDialog) {
        loadingDialog.show();
        Activity activity = getView().getActivity2();
        RequestApi.cancelAccount(activity, new LoadingModelCallback<Object>(activity, loadingDialog, new TypeToken<OFRModel<Object>>() {
        }) {

            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> response) {
                OfrView view = OfrPresenter.this.getView();
                view.showMessage(response.message);
            }


            @Override
            public void onBusinessError(Context context, Call call, OFRModel<Object> response) {
                // Any other business error code is ignored here, so the view is not told about it.
                if (response.code == 40400) {
                    OfrView view = OfrPresenter.this.getView();
                    view.showNotFound(response.message);
                }
            }
        });
    }
}
