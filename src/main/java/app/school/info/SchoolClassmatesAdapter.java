/*
 * Shows OfferStatusBean entries in a RecyclerView, one row each with avatar, name and a dated
 * status line. Each holder reads its entry from the shared classmatesList by position. Rows whose
 * isShow is "1" get a play icon and open PopAbroadExperienceActivity with the whole status as an
 * extra; all others hide the icon and drop the click listener. The status line picks one of two
 * format strings depending on is_offer.
 */
package app.school.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.TransitionLauncher;
import app.school2.SchoolInfoView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.school.SchoolModel;
import com.evtetec.offer.R;
import com.evtetec.offer.pop.PopAbroadExperienceActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class SchoolClassmatesAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    public List<SchoolModel.OfferStatusBean> classmatesList;
    public SchoolInfoView host;

    public SchoolClassmatesAdapter(SchoolInfoView host, List<SchoolModel.OfferStatusBean> classmatesList) {
        this.classmatesList = classmatesList;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_info_classmates_content, parent, false);
        return new SchoolClassmatesViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return classmatesList == null ? 0 : classmatesList.size();
    }

    class SchoolClassmatesViewHolder extends SectionViewHolder {
        private CircleImageView photoView;
        private TextView nameView;
        private TextView timeView;
        private ImageView playIcon;

        public SchoolClassmatesViewHolder(View view) {
            super(view);
            photoView = (CircleImageView) view.findViewById(R.id.school_info_classmates_photo);
            nameView = (TextView) view.findViewById(R.id.school_info_classmates_cname);
            timeView = (TextView) view.findViewById(R.id.school_info_classmates_time);
            playIcon = (ImageView) view.findViewById(R.id.school_info_classmates_isplay);
        }

        @Override
        public void bindPosition(int position) {
            final SchoolModel.OfferStatusBean status = classmatesList.get(position);
            // A null avatar is passed to the loader as an empty string, with avatar_default as the
            // placeholder.
            host.getImageLoader().load(status.userAvatar == null ? "" : status.userAvatar)
                    .centerCrop()
                    .placeholder(R.mipmap.avatar_default)
                    .into(photoView);
            // TextUtils.equals treats a null isShow as unequal, so only the exact string "1" makes
            // the row playable.
            if (TextUtils.equals(status.isShow, "1")) {
                playIcon.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status != null) {
                            Context context = v.getContext();
                            Intent intent = new Intent(context, PopAbroadExperienceActivity.class);
                            intent.putExtra("\u7559\u5b66\u5386\u7a0boffer_status", status);
                            // An Activity context allows the shared-view transition; any other
                            // context falls back to a plain startActivity.
                            if (context instanceof Activity) {
                                TransitionLauncher.startActivityWithView(((Activity) context), intent, v);
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE. The listener is
                // cleared so a recycled row no longer opens a previous item's status.
                playIcon.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
            }


            nameView.setText(status.userName);
            // The date pattern comes from a string resource, so it can differ per locale.
            String date = DateFormatUtils.format(status.unionTime, itemView.getContext().getString(R.string.school_apply_date_format));
            // When is_offer is false the date goes into school_apply_send, otherwise into
            // school_offer_own; in both, the trimmed date is the single format argument.
            timeView.setText(
                    !status.is_offer ?
                            String.format(host.getActivity2().getString(R.string.school_apply_send), StringUtils.trimToEmpty(date)) :
                            String.format(host.getActivity2().getString(R.string.school_offer_own), StringUtils.trimToEmpty(date))
            );
        }
    }
}
