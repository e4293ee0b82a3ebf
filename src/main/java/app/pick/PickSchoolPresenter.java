/*
 * Keeps the user's purpose groups and a bottom banner loaded from the server, and removes single
 * purposes from those groups once the server confirms a removal. requestSchools replaces the
 * stored list on each successful response, copies each group's first purpose evaluation onto the
 * group and enables submit. removePurpose deletes the first purpose with the given cart id from
 * the stored groups. getPurposes returns the list itself, so callers see later changes.
 */
package app.pick;

import android.app.Activity;
import android.content.Context;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.view.LoadingView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.zenbelio.PickSchoolBean;
import com.evtetec.model.zenbelio.PickSchoolPurposeBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class PickSchoolPresenter extends BasePresenter<PickSchoolView> {
    /**
     * Cleared and refilled by each successful load; removePurpose edits the nested purpose lists
     * inside it.
     */
    private final List<PickSchoolPurposeBean> purposes = new ArrayList<>();
    /**
     * Null until a response with data arrives; each such response replaces it, even with null.
     */
    private Banner bottomBanner;

    public PickSchoolPresenter(PickSchoolView view) {
        super(view);
    }

    /**
     * 获取页面信息
     */
    public void loadSchools(LoadingView loadingView) {
        requestSchools(loadingView);
    }


    private void requestSchools(LoadingView loadingView) {
        Activity activity = getView().getActivity2();
        loadingView.show();
        RequestApi.getPurposesList(activity, new LoadingModelCallback<PickSchoolBean>(activity,
                loadingView, new TypeToken<OFRModel<PickSchoolBean>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call,
                                  final OFRModel<PickSchoolBean> model) {
                // Cleared before checking data, so a response without data empties the list yet
                // still enables submit.
                purposes.clear();
                if (model.data != null) {
                    bottomBanner = model.data.bottom;

                    List<PickSchoolPurposeBean> models = model.data.purposes;
                    //如果有item
                    if (ListUtils.isNotEmpty(models)) {
                        for (PickSchoolPurposeBean purposesBean : models) {
                            // The inner loop body runs once: the group takes the evaluate of its
                            // first purpose, e.g. purposes valued 3 then 5 leave 3.
                            if (purposesBean.data != null && ListUtils.isNotEmpty(purposesBean.data.purposes)) {//取第一个的评估值
                                for (PickSchoolPurposeBean.PickPurpose purpose : purposesBean.data.purposes) {
                                    purposesBean.evaluate = purpose.evaluate;
                                    break;
                                }
                            }
                            // Groups without nested purposes are kept as well.
                            purposes.add(purposesBean);
                        }
                    }
                }

                //启用按钮
                getView().setSubmitEnabled(true);
            }
        });
    }

    /**
     * 删除志愿
     *
     * @param cardSchoolId 是志愿id
     */
    public void removePurpose(LoadingView loadingView, final int cardSchoolId) {
        Activity activity = getView().getActivity2();
        loadingView.show();

        RequestApi.removePurpose(activity, cardSchoolId, new LoadingModelCallback<Object>(activity,
                loadingView, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, final OFRModel<Object> model) {
                // The labeled break stops both loops at the first match, so only one purpose is
                // removed even if several share the id.
                outer:
                for (PickSchoolPurposeBean purposeBean : purposes) {
                    if (purposeBean == null) {
                        continue;
                    }

                    if (purposeBean.data == null) {
                        continue;
                    }

                    if (!ListUtils.isNotEmpty(purposeBean.data.purposes)) {
                        continue;
                    }

                    Iterator<PickSchoolPurposeBean.PickPurpose> it = purposeBean.data.purposes.iterator();
                    while (it.hasNext()) {
                        PickSchoolPurposeBean.PickPurpose x = it.next();
                        if (x == null) {
                            continue;
                        }

                        if (x.cart_school_id == cardSchoolId) {
                            // Removing through the iterator edits the nested list in place;
                            // removing from a list inside an enhanced for loop over it would throw
                            // ConcurrentModificationException.
                            it.remove();
                            // Submit state follows the number of groups, and removing a purpose
                            // never removes its group.
                            getView().setSubmitEnabled(purposes.size() > 0);
                            break outer;
                        }
                    }
                }
            }
        });
    }

    public Banner getBottomBanner() {
        return bottomBanner;
    }

    public List<PickSchoolPurposeBean> getPurposes() {
        return purposes;
    }
}
