/*
 * Builds a sectioned school ranking list. It has one optional leading row holding a horizontal
 * HeadPageAdapter of category chips, then one row per school, and no trailing rows. When a chip is
 * selected, its key is passed to the host's showTitle. Each school row shows the names, logo and
 * address, plus up to two rankings, and a ranking whose key matches this tab's rankType is
 * highlighted.
 */
package app.school.tab;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolRankType;
import com.evtetec.offer.R;

import app.school4.SoldeMexView;
import app.sectionlist.SectionedAdapter;
import app.sectionlist.SectionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SchoolTabAdapter extends SectionedAdapter<SectionViewHolder> {
    private SoldeMexView host;
    private List<School> schools;
    /**
     * Its key decides which of a school's first two rankings get the highlight color.
     */
    private final SchoolRankType rankType;
    private List<OFRKeyNameValueModel> headItems;

    public SchoolTabAdapter(SoldeMexView host, List<School> schools, SchoolRankType rankType, List<OFRKeyNameValueModel> headItems) {
        this.host = host;
        this.schools = schools;
        this.rankType = rankType;
        this.headItems = headItems;
    }

    @Override
    protected int getContentCount() {
        if (schools == null) return 0;
        return schools.size();
    }

    @Override
    protected int getTrailingCount() {
        return 0;
    }

    @Override
    protected int getLeadingCount() {
        // The whole chip list lives in one header row. That row is present whenever headItems is
        // non-null, even if the list is empty.
        return headItems == null ? 0 : 1;
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        // SchoolItemHolder uses this position directly as an index into schools.
        holder.bindPosition(position);
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {

    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int viewType) {
        // Returns null; getTrailingCount is 0, so there are no trailing rows.
        return null;
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new SchoolItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_common, parent, false));
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int viewType) {
        return new RankHeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_common_head, parent, false));
    }

    class RankHeadHolder extends SectionViewHolder {
        private final RecyclerView rankList;

        public RankHeadHolder(View itemView) {
            super(itemView);

            rankList = (RecyclerView) itemView.findViewById(R.id.item_school_common_head_rl);

            // The horizontal layout manager is set up once per header holder, in the constructor.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(host.getActivity2());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            rankList.setLayoutManager(linearLayoutManager);
            rankList.setHasFixedSize(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            // The chip adapter is attached only on the first bind. Later rebinds keep it, and chip
            // clicks refresh the chips through that adapter itself.
            if (rankList.getAdapter() == null) {
                rankList.setAdapter(new HeadPageAdapter(host, headItems, new HeadPageAdapter.HeadPageListener() {
                    @Override
                    public void onItemSelected(OFRKeyNameValueModel keyNameValueModel, int position) {
                       // Runs on each bind of a selected chip and passes the chip's key, not its
                       // displayed value.
                       host.showTitle(keyNameValueModel.key);
                    }
                }));
            }
        }
    }

    class SchoolItemHolder extends SectionViewHolder {
        private final TextView cnNameView;
        private final TextView enNameView;
        private final TextView rank1View;
        private final TextView rank2View;
        private final AppCompatTextView addressView;
        private final ImageView flagView;

        public SchoolItemHolder(View itemView) {
            super(itemView);

            cnNameView = (TextView) itemView.findViewById(R.id.item_schoolCName);
            enNameView = (TextView) itemView.findViewById(R.id.item_schoolEName);
            rank1View = (TextView) itemView.findViewById(R.id.item_schoolTimeS);
            rank2View = (TextView) itemView.findViewById(R.id.item_schoolQS);
            addressView = (AppCompatTextView) itemView.findViewById(R.id.item_schoolLocal);
            flagView = (ImageView) itemView.findViewById(R.id.item_schoolFlag);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            final School school = schools.get(position);

            // A null entry skips the rest of the binding.
            if (school == null) return;

            cnNameView.setText(school.schoolNameChn);
            enNameView.setText(school.schoolNameEng);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onItemClick(school.schoolId, flagView);
                }
            });

            // Without a logo, Glide.clear cancels any pending load into the recycled view before
            // the drawable is cleared, so a logo requested for an earlier school cannot appear
            // afterwards.
            if (!TextUtils.isEmpty(school.logo)) {
                host.getImageLoader().load(school.logo).asBitmap().placeholder(R.drawable.bitmap_placeholder_default).into(flagView);
            } else {
                Glide.clear(flagView);
                flagView.setImageDrawable(null);
            }

            ArrayList<SchoolRankType> viewTypes = school.rankings;

            Resources res = host.getActivity2().getResources();

            // hasTop1 and hasTop2 guard every later access to rankings 0 and 1. With rankings [A],
            // rank1 shows A.name + ":" + A.value, and rank2 is empty and GONE.
            boolean hasTop1 = viewTypes != null && viewTypes.size() > 0 && viewTypes.get(0) != null;
            boolean hasTop2 = viewTypes != null && viewTypes.size() > 1 && viewTypes.get(1) != null;
            rank1View.setText(hasTop1 ? viewTypes.get(0).name + ":" + viewTypes.get(0).value : "");
            rank2View.setText(hasTop2 ? viewTypes.get(1).name + ":" + viewTypes.get(1).value : "");
            // INVISIBLE, unlike GONE, keeps the address's space in the layout when there is no
            // address.
            if (TextUtils.isEmpty(school.address)) {
                addressView.setVisibility(View.INVISIBLE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(school.address);
            }

            // A ranking is highlighted when its key equals rankType.key. For a rankType key k2 and
            // rankings with keys [k1, k2], only rank2 gets the highlight color.
            rank1View.setTextColor(hasTop1 && TextUtils.equals(viewTypes.get(0).key, rankType.key) ? res.getColor(R.color.colorSchoolTabRecommendHotApplay) : res.getColor(R.color.colorSecondaryTextOrIcons));
            rank2View.setTextColor(hasTop2 && TextUtils.equals(viewTypes.get(1).key, rankType.key) ? res.getColor(R.color.colorSchoolTabRecommendHotApplay) : res.getColor(R.color.colorSecondaryTextOrIcons));

            // A ranking is shown only when it exists and has a non-empty name.
            if (hasTop1 && !TextUtils.isEmpty(viewTypes.get(0).name)) {
                rank1View.setVisibility(View.VISIBLE);
            } else {
                rank1View.setVisibility(View.GONE);
            }

            if (hasTop2 && !TextUtils.isEmpty(viewTypes.get(1).name)) {
                rank2View.setVisibility(View.VISIBLE);
            } else {
                rank2View.setVisibility(View.GONE);
            }

        }

    }
}
