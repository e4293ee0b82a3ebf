/*
 * Loads the data for the pick animation page and hands it to the view. The loading view is shown
 * first, the request goes through RequestApi, and the loading callback receives the parsed
 * PickAnimationBean, showing the animation when data arrives and the empty state when it does not.
 */
package app.pick;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.zenbelio.PickAnimationBean;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

public class PickAnimationPresenter extends BasePresenter<PickAnimationView> {
    public PickAnimationPresenter(PickAnimationView view) {
        super(view);
    }

    /**
     * 获取动画页面数据内容
     */
    public void loadAnimation(LoadingView loadingView) {

        loadingView.show();
        // Captured as final so the callback uses the view held when the request started.
        final PickAnimationView view = getView();
        Activity activity = view.getActivity2();
        RequestApi.getRecommendSummary(activity,
                new LoadingModelCallback<PickAnimationBean>(activity, loadingView,
                        new TypeToken<OFRModel<PickAnimationBean>>() {
                        }) {

                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<PickAnimationBean> model) {
                        if (model.data != null) {
                            view.showAnimation(model.data);
                        } else {
                            view.showEmpty();
                        }

                    }
                });

    }
}
