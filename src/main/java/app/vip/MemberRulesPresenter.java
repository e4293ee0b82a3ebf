/*
 * Loads the VIP rights for one level and source and flattens them into detailItems, a list of rows
 * each tagged with a string key. The list holds an optional user info row, then, for each group,
 * an optional name row and its content rows, the last of which gets its own key. share_map is kept
 * for getShareInfo, and the view is told to switch state once the list is rebuilt.
 */
package app.vip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.DetailItem;
import com.evtetec.model.OFRModel;
import com.evtetec.model.vip.MemberRules;

import java.util.ArrayList;
import java.util.List;

import app.api.RequestApi;
import app.callback.LoadingDialogCallback;
import com.google.gson.reflect.TypeToken;
import app.mvp.BasePresenter;
import app.region.ListUtils;

import okhttp3.Call;

public class MemberRulesPresenter extends BasePresenter<MemberInfoView> {
    private String vipLevel;

    /**
     * Returned as is by getDetailItems and rebuilt on each successful load that has data.
     */
    private List<DetailItem> detailItems = new ArrayList<>();
    private MemberRules.ShareInfo shareInfo;
    private String source;

    public MemberRulesPresenter(MemberInfoView view, String vipLevel, String source) {
        super(view);
        this.vipLevel = vipLevel;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public List<DetailItem> getDetailItems() {
        return detailItems;
    }

    public MemberRules.ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void loadRules() {
        Activity activity = getView().getActivity2();
        // 传入source
        RequestApi.getVipRights(activity, vipLevel, source, new LoadingDialogCallback<MemberRules>(activity, getView(), new TypeToken<OFRModel<MemberRules>>() {}) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<MemberRules> model) {
                if (model.data != null) {
                    // Replaced on every load with data, so a missing share_map clears the previous
                    // one.
                    shareInfo = model.data.share_map;
                    // Cleared first so a reload does not append a second copy of the rows.
                    detailItems.clear();
                    if (model.data.vip_user_info != null) {
                        DetailItem item = new DetailItem<>(model.data.vip_user_info, "MemberRules_userinfo");
                        detailItems.add(item);
                    }

                    if (ListUtils.isNotEmpty(model.data.vip_info_group_list)) {
                        for (MemberRules.VipItem vipItem : model.data.vip_info_group_list) {
                            // Groups with a null or empty info list are skipped entirely, name row
                            // included.
                            if (!ListUtils.isNotEmpty(vipItem.vip_info_list)) {
                                continue;
                            }
                            // A blank group name drops only the name row; its content rows are
                            // still added.
                            if (!TextUtils.isEmpty(vipItem.group_name)) {
                                DetailItem<MemberRules.VipItem> rulesItem = new DetailItem<>(vipItem, "MemberRules_detail_name");
                                detailItems.add(rulesItem);
                            }
                            for (int i = 0; i < vipItem.vip_info_list.size(); i++) {
                                MemberRules.VipInfo vipInfo = vipItem.vip_info_list.get(i);
                                if (vipInfo != null) {
                                    DetailItem item;
                                    // In a 3-item list, index 2 is tagged content_last and indices
                                    // 0 and 1 content. Null entries are skipped but still count in
                                    // size, so a null final entry leaves the group with no last
                                    // row.
                                    if (i == vipItem.vip_info_list.size() - 1) {
                                        item = new DetailItem<>(vipInfo, "MemberRules_detail_content_last");
                                    } else {
                                        item = new DetailItem<>(vipInfo, "MemberRules_detail_content");
                                    }
                                    detailItems.add(item);
                                }
                            }
                        }
                    }

                    if (ListUtils.isNotEmpty(detailItems))
                        getView().showEmptyState();
                    else
                        getView().showContent();
                } else {
                    getView().showContent();
                }
            }
        });
    }
}
