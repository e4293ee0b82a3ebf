package materialadapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.evtetec.model.material.MaterialSnapshotChild;
import com.evtetec.model.material.MaterialSnapshotChildApplyTarget;
import com.evtetec.model.material.MaterialSnapshotGroup;
import com.evtetec.model.material.MaterialSnapshotItem;
import com.evtetec.offer.R;

import java.util.List;

import app.material.MaterialPresenter;
import app.material.MaterialView;
import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;
import app.view.LoadingView;

/**
 * The material snapshot as rows: a header per group ("2/5 申请资料"), the apply target as one row
 * with school and major, a row per material (an attachment opens on tap), and one footer row with
 * the confirm button while anything is shown.
 */
public class MaterialSnapshotAdapter extends SectionedAdapter<SectionViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_APPLY_TARGET = 1;
    private static final int TYPE_CHILD = 2;
    private static final int TYPE_ATTACHMENT = 3;

    private final MaterialPresenter presenter;
    private final MaterialView view;
    private final RequestManager imageLoader;
    private final LoadingView loadingView;

    public MaterialSnapshotAdapter(MaterialPresenter presenter, MaterialView view, RequestManager imageLoader,
                                   LoadingView loadingView) {
        this.presenter = presenter;
        this.view = view;
        this.imageLoader = imageLoader;
        this.loadingView = loadingView;
    }

    private List<MaterialSnapshotItem.IItem> items() {
        return presenter.getItems();
    }

    @Override
    protected int getLeadingCount() {
        return 0;
    }

    @Override
    protected int getContentCount() {
        return items().size();
    }

    @Override
    protected int getTrailingCount() {
        // the confirm row shows only under a loaded snapshot
        return items().isEmpty() ? 0 : 1;
    }

    @Override
    protected int getContentViewType(int position) {
        MaterialSnapshotItem.IItem item = items().get(position);
        if (item instanceof MaterialSnapshotGroup) {
            return TYPE_GROUP;
        } else if (item instanceof MaterialSnapshotChildApplyTarget) {
            return TYPE_APPLY_TARGET;
        } else if (item instanceof MaterialSnapshotChild && ((MaterialSnapshotChild) item).is_attachment) {
            return TYPE_ATTACHMENT;
        }
        return TYPE_CHILD;
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no leading rows");
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_GROUP:
                return new GroupHolder(inflater.inflate(R.layout.item_material_snapshot_group, parent, false));
            case TYPE_APPLY_TARGET:
                return new ApplyTargetHolder(inflater.inflate(R.layout.item_material_snapshot_target, parent, false));
            case TYPE_ATTACHMENT:
            case TYPE_CHILD:
            default:
                return new ChildHolder(inflater.inflate(R.layout.item_material_snapshot_child, parent, false));
        }
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        return new ConfirmHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_material_snapshot_confirm, parent, false));
    }

    class GroupHolder extends SectionViewHolder {
        private final TextView indexView;
        private final TextView nameView;

        GroupHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.item_material_group_index);
            nameView = itemView.findViewById(R.id.item_material_group_name);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            MaterialSnapshotGroup group = (MaterialSnapshotGroup) items().get(position);
            indexView.setText(group.index);
            nameView.setText(group.name);
        }
    }

    class ApplyTargetHolder extends SectionViewHolder {
        private final ImageView logoView;
        private final TextView schoolView;
        private final TextView schoolEnView;
        private final TextView majorView;
        private final TextView majorEnView;

        ApplyTargetHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.item_material_target_logo);
            schoolView = itemView.findViewById(R.id.item_material_target_school);
            schoolEnView = itemView.findViewById(R.id.item_material_target_school_en);
            majorView = itemView.findViewById(R.id.item_material_target_major);
            majorEnView = itemView.findViewById(R.id.item_material_target_major_en);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            MaterialSnapshotChildApplyTarget target = (MaterialSnapshotChildApplyTarget) items().get(position);
            imageLoader.load(target.school_logo).placeholder(R.drawable.bitmap_placeholder_default).into(logoView);
            schoolView.setText(target.school_cname);
            schoolEnView.setText(target.school_ename);
            majorView.setText(target.major_cname);
            majorEnView.setText(target.major_ename);
        }
    }

    class ChildHolder extends SectionViewHolder {
        private final TextView nameView;
        private final TextView valueView;

        ChildHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_material_child_name);
            valueView = itemView.findViewById(R.id.item_material_child_value);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final MaterialSnapshotChild child = (MaterialSnapshotChild) items().get(position);
            nameView.setText(child.name);
            if (child.is_attachment && child.attachment_info != null) {
                // an attachment shows its file name and opens on tap
                valueView.setText(TextUtils.isEmpty(child.attachment_info.name) ? child.value : child.attachment_info.name);
                valueView.setTextColor(itemView.getResources().getColor(R.color.colorPrimary));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.showFile(child.attachment_info, child.name);
                    }
                });
            } else {
                valueView.setText(child.value);
                valueView.setTextColor(itemView.getResources().getColor(R.color.colorText));
                itemView.setOnClickListener(null);
            }
        }
    }

    class ConfirmHolder extends SectionViewHolder {
        private final TextView confirmButton;

        ConfirmHolder(View itemView) {
            super(itemView);
            confirmButton = itemView.findViewById(R.id.item_material_confirm);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            boolean confirmed = presenter.isConfirmed();
            confirmButton.setEnabled(!confirmed);
            confirmButton.setText(confirmed ? R.string.material_snapshot_confirmed : R.string.material_snapshot_confirm);
            confirmButton.setOnClickListener(confirmed ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.confirm(loadingView);
                }
            });
        }
    }
}
