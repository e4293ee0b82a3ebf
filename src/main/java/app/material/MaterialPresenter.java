/*
 * Loads a material snapshot for one snapshotId and flattens it into a single list of display
 * items, then lets the view confirm it. loadSnapshot requests the snapshot and appends each group
 * followed by its children to items. It then notifies the view. confirm posts the confirmation and
 * updates confirmed from the server reply. The view reads results through getItems and isConfirmed
 * after the corresponding callbacks.
 */
package app.material;

import android.content.Context;
import android.text.TextUtils;

import com.evtetec.model.OFRModel;
import com.evtetec.model.material.MaterialSnapshot;
import com.evtetec.model.material.MaterialSnapshotChild;
import com.evtetec.model.material.MaterialSnapshotChildApplyTarget;
import com.evtetec.model.material.MaterialSnapshotConfirm;
import com.evtetec.model.material.MaterialSnapshotGroup;
import com.evtetec.model.material.MaterialSnapshotItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import analytics.Analytics;
import app.api.RequestApi;
import app.callback.LoadingModelCallback;
import app.mvp.BasePresenter;
import app.view.LoadingView;
import com.google.gson.reflect.TypeToken;

public class MaterialPresenter extends BasePresenter<MaterialView> {

    private String snapshotId;

    /**
     * This is false until a successful load or confirm sets it from response data.
     */
    private boolean confirmed;

    /**
     * Groups and their children are appended here in display order. This class never clears the
     * list.
     */
    private List<MaterialSnapshotItem.IItem> items = new ArrayList<>();

    public MaterialPresenter(MaterialView view, String snapshotId) {
        super(view);
        this.snapshotId = snapshotId;
    }

    public void loadSnapshot(LoadingView loadingView) {
        loadingView.show();
        RequestApi.getMaterialSnapshot(getView().getActivity2(), snapshotId, new LoadingModelCallback<MaterialSnapshot>(getView().getActivity2(), loadingView, new TypeToken<OFRModel<MaterialSnapshot>>() {
        }) {

            @Override
            public void onSuccess(Context context, Call call, OFRModel<MaterialSnapshot> model) {
                // When data is null, it returns without touching items and without calling
                // onSnapshotLoaded.
                if (model.data == null) return;
                MaterialSnapshot snapshot = model.data;
                confirmed = snapshot.is_confirm;
                // total counts null entries too, so index labels follow raw list positions.
                int total = snapshot.snapshot_list.size();
                for (int i = 0; i < total; i++) {
                    MaterialSnapshotItem item = snapshot.snapshot_list.get(i);
                    if (item == null) continue;
                    MaterialSnapshotGroup group = item.group;
                    List<MaterialSnapshotChild> children = item.children;
                    // Labels each group with its position out of the total, e.g. the third of five
                    // entries gets "3/5".
                    group.index = (i + 1) + "/" + total;
                    items.add(group);
                    // For "apply_target", all children collapse into one
                    // MaterialSnapshotChildApplyTarget through setAttribute(key, value). Children
                    // that are null or have an empty key are skipped. Other groups add their
                    // children as separate items.
                    if (TextUtils.equals(group.key, "apply_target")) {
                        MaterialSnapshotChildApplyTarget child = new MaterialSnapshotChildApplyTarget();

                        for (MaterialSnapshotChild childItem : children) {
                            if (childItem != null && !TextUtils.isEmpty(childItem.key)) {
                                child.setAttribute(childItem.key, childItem.value);
                            }
                        }

                        items.add(child);
                    } else {
                        items.addAll(children);
                    }
                }
                // call on view
                getView().onSnapshotLoaded();
            }
        });
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns the same list instance the presenter fills, not a copy.
     */
    public List<MaterialSnapshotItem.IItem> getItems() {
        return items;
    }

    public void confirm(final LoadingView loadingView) {
        loadingView.show();
        RequestApi.postMaterialSnapshot(getView().getActivity2(), snapshotId, new LoadingModelCallback<MaterialSnapshotConfirm>(getView().getActivity2(), loadingView, new TypeToken<OFRModel<MaterialSnapshotConfirm>>() {
        }) {

            @Override
            public void onSuccess(Context context, Call call, OFRModel<MaterialSnapshotConfirm> model) {
                if (model.data == null) return;
                // confirmed takes the server's is_confirm value, and the view is notified only
                // when data is present.
                confirmed = model.data.is_confirm;
                getView().onConfirmed();
            }
        });
        // The event is tracked right after the request is issued, whatever its outcome.
        Analytics.track(getView().getActivity2(), getView().getPageName(), "confirmmaterial");
    }

    public String getSnapshotId() {
        return snapshotId;
    }
}
