/*
 * Builds and submits the second-step form. loadStep02 parses the response with a custom
 * deserializer. In the supported case it fills inputInfos with the required fields; otherwise it
 * fills noSupportItems with a description plus banner tasks, then asks the view to refresh. For
 * select and radio inputs, loadLinkedInput fetches a dependent input and places it right after its
 * source. updateInputValue writes edits back, and submitStep02 validates the inputs in order and
 * posts their values keyed by input_id.
 */
package ixnelor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.UserStatus;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.zenbelio.step.IStep02NoSupport;
import com.evtetec.model.zenbelio.step.Step02InputInfo;
import com.evtetec.model.zenbelio.step.Step02Model;
import com.evtetec.model.zenbelio.step.Step02NoSupport;
import com.evtetec.model.zenbelio.step.Step02NoSupportDes;
import com.evtetec.model.zenbelio.step.Step02NoSupportTask;
import com.evtetec.model.zenbelio.step.Step02Support;
import com.evtetec.offer.R;
import com.tendcloud.tenddata.TalkingDataSDK;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.callback.OFRModelCallback;
import app.mvp.BasePresenter;
import app.region.ListUtils;
import app.view.LoadingView;
import deserializers.Step02ModelDeserializer;
import app.user.UserInfoStore;
import app.util.ToastUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class Step02Presenter extends BasePresenter<Step02View> {
    /**
     * Both lists go to the view by reference and are changed in place, so every change is followed
     * by refreshList.
     */
    private final List<Step02InputInfo> inputInfos = new ArrayList<>();
    private final List<IStep02NoSupport> noSupportItems = new ArrayList<>();

    public Step02Presenter(Step02View view) {
        super(view);
    }

    public List<Step02InputInfo> getInputInfos() {
        return inputInfos;
    }

    public List<IStep02NoSupport> getNoSupportItems() {
        return noSupportItems;
    }

    public void loadStep02(LoadingView loadingView) {
        loadingView.show();
        final Activity activity = getView().getActivity2();
        RequestApi.getThreeStepInfoNew(activity, new LoadingModelCallback<Step02Model>(activity, loadingView
                , new TypeToken<OFRModel<Step02Model>>() {
        }) {
            @Override
            protected OFRModel<Step02Model> parseModel(Response response) throws IOException {
                String jsonStr = null;
                if (response != null && response.body() != null) {
                    jsonStr = response.body().string();
                }
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(Step02Model.class, new Step02ModelDeserializer());
                return builder.create().fromJson(!TextUtils.isEmpty(jsonStr) ? jsonStr.trim() : jsonStr,
                        new TypeToken<OFRModel<Step02Model>>() {
                        }.getType());
            }

            @Override
            public void onSuccess(Context context, Call call, OFRModel<Step02Model> model) {
                // Both lists are cleared first so each load replaces the previous form. The view
                // is refreshed even when data is null.
                inputInfos.clear();
                noSupportItems.clear();
                if (model.data != null) {
                    if (Step02Model.STEP02TYPE_SUPPORT == model.data.type) {
                        if (model.data.data instanceof Step02Support) {
                            Step02Support data = (Step02Support) model.data.data;
                            for (Step02InputInfo info : data.values) {
                                // Inputs not marked necessary are dropped, so they are never shown
                                // or submitted.
                                if (info.isNecessary) {
                                    inputInfos.add(info);
                                    if (TextUtils.equals(Step02InputInfo.SELECT, info.input_type)
                                            || TextUtils.equals(Step02InputInfo.RADIO, info.input_type)) {
                                        // Sends one linkage request for each select or radio input
                                        // that already has a value. Dependent fields therefore
                                        // arrive after the initial refresh.
                                        loadLinkedInput(info.linkage_input_id, info.value, info.input_id);
                                    }
                                }
                            }
                        }
                    } else {
                        if (model.data.data instanceof Step02NoSupport) {
                            Step02NoSupport data = (Step02NoSupport) model.data.data;
                            // The description, when present, becomes the first list item, ahead of
                            // the banner tasks.
                            if (!TextUtils.isEmpty(data.des)) {
                                Step02NoSupportDes first = new Step02NoSupportDes();
                                first.des = data.des;
                                noSupportItems.add(first);
                            }
                            if (ListUtils.isNotEmpty(data.values)) {
                                for (Banner banner : data.values) {
                                    Step02NoSupportTask task = new Step02NoSupportTask();
                                    task.banner = banner;
                                    noSupportItems.add(task);
                                }
                            }
                        }
                    }
                }
                getView().refreshList();
            }
        });
    }

    //自动填写联动的输入结果
    public void loadLinkedInput(String linkage_input_id, String linked_value, final String action_input_id) {
        // No request is made when the linkage id or current value is missing, or when the view
        // gives no linkage key.
        if (TextUtils.isEmpty(linkage_input_id) || TextUtils.isEmpty(linked_value)) {
            return;
        }
        String key = getView().getLinkageKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Activity activity = getView().getActivity2();
        RequestApi.saveAbroadUserInfo(activity, key, linkage_input_id, linked_value,
                new OFRModelCallback<Step02InputInfo>(activity, new TypeToken<OFRModel<Step02InputInfo>>() {
                }) {
                    @Override
                    public void onSuccess(Context context, Call call, OFRModel<Step02InputInfo> model) {
                        if (model.data != null) {
                            // start is the position just after the source input. It stays -1 if
                            // the source is no longer in the list, for example after a reload, and
                            // the response is then ignored.
                            int start = -1;
                            int size = inputInfos.size();
                            for (int i = 0; i < size; i++) {
                                if (TextUtils.equals(inputInfos.get(i).input_id, action_input_id)) {
                                    start = i + 1;
                                    break;
                                }
                            }

                            if (start < 0) {
                                return;
                            }
                            // Replace the following entry if it is the same input, otherwise insert after the source
                            if (start <= size - 1
                                    && TextUtils.equals(inputInfos.get(start).input_id, model.data.input_id)) {
                                inputInfos.set(start, model.data);
                            } else {
                                inputInfos.add(start, model.data);
                            }
                            getView().refreshList();
                        }
                    }
                });
    }

    public void submitStep02(LoadingView loadingView) {
        Context context = getView().getActivity2();
        //检查是否所有表单都填写过
        Map<String, String> paramsJson = new ArrayMap<>();
        //校验参数
        for (Step02InputInfo i : inputInfos) {
            // Inputs are checked in list order, and the first invalid one stops the whole submit
            // with its check_tip or a generic message naming its title. A repeated input_id keeps
            // only the later value in the map.
            if (isInputValid(i)) {
                paramsJson.put(i.input_id, i.value);
            } else {
                ToastUtil.show(context, TextUtils.isEmpty(i.check_tip)
                        ? context.getString(R.string.step_index_02_input_tips, i.title) : i.check_tip);
                return;
            }
        }

        // The loading view appears only after validation has passed, so a failed check sends no
        // request.
        loadingView.show();
        RequestApi.saveThreeStep(context, paramsJson, new LoadingModelCallback<Object>(context
                , loadingView, new TypeToken<OFRModel<Object>>() {
        }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> model) {
                // Sets both flags true, whereas DegreeSelectPresenter resets has_three_steps to
                // false.
                UserStatus userStatus = UserInfoStore.getUserStatus(context);
                userStatus.has_abroad_wish = true;
                userStatus.has_three_steps = true;
                UserInfoStore.saveUserStatus(context, userStatus);

                // A flow type of 1 ends the flow, and any other value moves on to the next step.
                if (getView().getFlowType() == 1) {
                    getView().finishFlow();
                } else {
                    getView().goNextStep();
                }

                //统计事件
                TalkingDataSDK.onEvent(context, "三滑提交成功", null);
            }
        });
    }

    //更新输入框结果
    public void updateInputValue(Step02InputInfo user) {
        // Empty values are ignored, so a field cannot be cleared here. Only the first input with a
        // matching id is updated, and the view refreshes only on a match.
        if (user == null || TextUtils.isEmpty(user.value) || TextUtils.isEmpty(user.input_id)) {
            return;
        }

        for (Step02InputInfo i : inputInfos) {
            if (TextUtils.equals(i.input_id, user.input_id)) {
                i.value = user.value;
                getView().refreshList();
                break;
            }
        }
    }

    /**
     * For example, the regex "\d+" accepts "123" but rejects "12a". The pattern is compiled on
     * every call, and a malformed check_regex throws PatternSyntaxException. Without a regex, any
     * non-empty value passes.
     */
    public boolean isInputValid(Step02InputInfo info) {
        if (!TextUtils.isEmpty(info.check_regex)) {
            // The whole value must match the regex, not just part of it; a null value fails.
            return info.value != null && Pattern.compile(info.check_regex).matcher(info.value).matches();
        }

        return !TextUtils.isEmpty(info.value);
    }
}
