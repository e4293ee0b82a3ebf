/*
 * Shows a list of MediaPlayBean entries as image rows. Each holder loads the entry's picture with
 * rounded corners through the host's image loader. It also sets a click listener that passes the
 * entry id to host.showSchoolName and then records an analytics event under the host's page name
 * with the entry's file_url and school id.
 */
package app.school.info;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.school2.SchoolInfoView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.media.MediaPlayBean;
import com.evtetec.offer.R;

import image.CornerTransform;

import java.util.HashMap;
import java.util.List;

public class SchoolMomentAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    public List<MediaPlayBean> momentList;
    public SchoolInfoView host;

    public SchoolMomentAdapter(SchoolInfoView host, List<MediaPlayBean> momentList) {
        this.momentList = momentList;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_info_moment_content, parent, false);
        return new SchoolMomentViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return momentList == null ? 0 : momentList.size();
    }

    class SchoolMomentViewHolder extends SectionViewHolder {
        private AppCompatImageView imageView;

        public SchoolMomentViewHolder(View view) {
            super(view);
            imageView = (AppCompatImageView) view.findViewById(R.id.school_info_moment_image);
        }

        @Override
        public void bindPosition(int position) {
            final MediaPlayBean moment = momentList.get(position);
            // Null entries are skipped entirely: no image is requested and no listener is set for
            // that row.
            if (moment != null) {
                // A null or empty picture is passed to the loader as an empty string, with the
                // default bitmap as the placeholder.
                host.getImageLoader().load(TextUtils.isEmpty(moment.picture) ? "" : moment.picture)
                        .centerCrop()
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .transform(new CornerTransform(imageView.getContext()))
                        .into(imageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host call runs before tracking, so the event is recorded after the
                        // id has been handed off.
                        host.showSchoolName(moment.id);
                        Analytics.trackWithExtras(host.getActivity2(), host.getPageName(), "schoolV2_themoment",
                                new HashMap<String, String>() {
                                    {
                                        put("category", moment.file_url);
                                        // String.valueOf is needed because the extras map holds
                                        // only strings.
                                        put("app_school_id", String.valueOf(moment.school_id)); // 学校ID
                                    }
                                });
                    }
                });
            }
        }
    }
}
