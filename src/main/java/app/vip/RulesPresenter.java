/*
 * Fetches the rules detail for one type and hands its HTML to the view; the type is fixed at
 * construction, and loading feedback goes to the LoadingView passed to each loadRules call.
 */
package app.vip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.vip.MemberRulesDetail;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import okhttp3.Call;

public class RulesPresenter extends BasePresenter<RulesView> {
    private String type;

    public RulesPresenter(RulesView view, String type) {
        super(view);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void loadRules(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        RequestApi.getVipInfoDetail(activity, type, new LoadingModelCallback<MemberRulesDetail>(activity, loadingView, new TypeToken<OFRModel<MemberRulesDetail>>() {}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MemberRulesDetail> model) {
                // Nothing is shown when data is null or the HTML is empty, so the view keeps
                // whatever it displayed before.
                if (model.data != null && !TextUtils.isEmpty(model.data.content_html)) {
                    getView().showRulesHtml(model.data.content_html);
                }
            }
        });
    }
}
