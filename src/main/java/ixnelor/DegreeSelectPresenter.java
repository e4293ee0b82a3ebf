/*
 * Presenter for picking one degree from a list and submitting it as the user's study-abroad wish.
 * toSelectModels wraps the degree entries with the first one preselected, while selectDegree and
 * findSelectedIndex keep and read a single-selection flag over that same list. toRings turns each
 * degree's percentage string into a ring arc angle. submitWish posts the chosen degree. On success
 * it may store a wish country taken from the first-step result, then updates the cached user
 * status before telling the view.
 */
package ixnelor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtetec.model.OFRModel;
import com.evtetec.model.SelectModel;
import com.evtetec.model.UserStatus;
import com.evtetec.model.zenbelio.step.Step01FirstResult;
import com.evtetec.model.zenbelio.step.Step01ResultList;
import com.evtetec.model.zenbelio.step.Step01Ring;
import com.evtetec.model.zenbelio.step.Step01SecondModel;
import com.evtetec.model.wishcountry.WishCountry;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.region.RegionHelper;
import app.view.LoadingView;
import app.storage.PrefsMigration;
import app.user.UserInfoStore;
import app.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

public class DegreeSelectPresenter extends BasePresenter<DegreeSelectView> {
    public DegreeSelectPresenter(DegreeSelectView view) {
        super(view);
    }

    /**
     * Every flag is cleared before the chosen one is set, so at most one entry stays selected.
     * newIndex must lie inside data, or get throws IndexOutOfBoundsException.
     */
    public void selectDegree(int newIndex, List<SelectModel<Step01SecondModel.DegreeModel>> data) {
        for (SelectModel<Step01SecondModel.DegreeModel> model : data) {
            model.isSelected = false;
        }
        data.get(newIndex).isSelected = true;
    }

    /**
     * Returns the first selected position, or 0 when nothing is selected. It also returns 0 for an
     * empty list, so a caller that indexes with the result can still fail there.
     */
    public int findSelectedIndex(List<SelectModel<Step01SecondModel.DegreeModel>> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                return i;
            }
        }
        return 0;
    }

    public List<Step01Ring> toRings(List<Step01SecondModel.DegreeModel> data) {
        List<Step01Ring> rings = new ArrayList<>();
        for (Step01SecondModel.DegreeModel d : data) {
            Step01Ring ring = new Step01Ring();
            ring.color = d.color;
            // The percent sign is stripped and the value scaled to degrees: "25%" becomes 360 * 25
            // / 100 = 90. A string that does not parse as a float throws NumberFormatException.
            ring.drawAngle = 360 * Float.valueOf(d.percent.replace("%", "")) / 100;
            rings.add(ring);
        }
        return rings;
    }

    public List<SelectModel<Step01SecondModel.DegreeModel>> toSelectModels(List<Step01SecondModel.DegreeModel> data) {
        List<SelectModel<Step01SecondModel.DegreeModel>> models = new ArrayList<>();
        for (Step01SecondModel.DegreeModel d : data) {
            SelectModel<Step01SecondModel.DegreeModel> selectModel = new SelectModel<>();
            selectModel.data = d;
            selectModel.isSelected = false;
            models.add(selectModel);
        }
        // The first entry is preselected so findSelectedIndex and the view start with a valid
        // choice. Empty input yields an empty list with no selection.
        if (models.size() > 0) {
            models.get(0).isSelected = true;
        }
        return models;
    }

    public void submitWish(LoadingView loadingView, final Step01FirstResult step01result
            , Step01SecondModel.DegreeModel degreeModel) {
        loadingView.show();
        final DegreeSelectView view = getView();
        //提交结果
        List<Step01ResultList.IxneLorTwoResult> list = new ArrayList<>();
        // The submission always carries exactly one entry, built from the chosen degree's ids,
        // level and title.
        list.add(new Step01ResultList.IxneLorTwoResult(degreeModel.degree_id, degreeModel.country_id,
                degreeModel.educational, degreeModel.title));
        final Step01ResultList resultList = new Step01ResultList(list);
        RequestApi.postStep01Table(view.getActivity2(), resultList, new LoadingModelCallback<Object>(
                view.getActivity2(), loadingView, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                if (!TextUtils.isEmpty(model.message)) {
                    ToastUtil.show(context, model.message, Toast.LENGTH_SHORT);
                }
                // The wish country is saved only when a first-step result was passed and the prefs
                // report it is needed. Its country_id is parsed with Integer.valueOf, so a
                // non-numeric id throws NumberFormatException.
                if (step01result != null && PrefsMigration.getUserPrefs().needsWishCountry(context)) {
                    PrefsMigration.getUserPrefs().saveWishCountry(context, new WishCountry(Integer.valueOf(step01result.country_id)
                            , RegionHelper.getNameByCountryId(Integer.valueOf(step01result.country_id)), "", ""));
                    PrefsMigration.getUserPrefs().setWishCountryChanged(context, false);
                }
                // Marks that a wish exists and resets has_three_steps. StatusPresenter reads
                // has_abroad_wish to pick which button to show.
                UserStatus userStatus = UserInfoStore.getUserStatus(context);
                userStatus.has_abroad_wish = true;
                userStatus.has_three_steps = false;
                UserInfoStore.saveUserStatus(context, userStatus);
                view.onWishSubmitted();
            }
        });
    }
}
