/*
 * Lists OfferHunter entries for one school id, each row with avatar, realname, ename and a count
 * line. Holders read their entry from the shared strikerList by position. Entries with a non-empty
 * video show a play icon; a tap hands the video to host.shareVideo and records an analytics event
 * with schoolId. All others hide the icon and have no click listener.
 */
package app.school.info;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.school2.SchoolInfoView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.schoolinfo.SchoolOfferStriker;
import com.evtetec.offer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class SchoolOfferStrikerAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    public List<SchoolOfferStriker.OfferHunter> strikerList;
    public SchoolInfoView host;
    public int schoolId;

    public SchoolOfferStrikerAdapter(SchoolInfoView host, int schoolId, List<SchoolOfferStriker.OfferHunter> strikerList) {
        this.strikerList = strikerList;
        this.host = host;
        this.schoolId = schoolId;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offer_striker, parent, false);
        return new SchoolOfferStrikerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return strikerList == null ? 0 : strikerList.size();
    }

    class SchoolOfferStrikerViewHolder extends SectionViewHolder {
        private CircleImageView photoView;
        private ImageView playIcon;
        private TextView nameView;
        private TextView enameView;
        private TextView countView;

        public SchoolOfferStrikerViewHolder(View view) {
            super(view);
            photoView = (CircleImageView) view.findViewById(R.id.school_offer_striker_photo);
            playIcon = (ImageView) view.findViewById(R.id.school_offer_striker_play);
            nameView = (TextView) view.findViewById(R.id.school_offer_striker_cname);
            enameView = (TextView) view.findViewById(R.id.school_offer_striker_ename);
            countView = (TextView) view.findViewById(R.id.school_offer_striker_count);
        }

        @Override
        public void bindPosition(int position) {
            final SchoolOfferStriker.OfferHunter hunter = strikerList.get(position);
            // A null face is passed to the loader as an empty string, with avatar_default as the
            // placeholder.
            host.getImageLoader().load(hunter.face == null ? "" : hunter.face)
                    .centerCrop()
                    .placeholder(R.mipmap.avatar_default)
                    .into(photoView);
            // TextUtils.isEmpty covers both null and empty, so either case takes the else branch.
            if (!TextUtils.isEmpty(hunter.video)) {
                playIcon.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video value is passed as both of the first two arguments; the
                        // remaining arguments are fixed for every entry.
                        host.shareVideo(hunter.video, hunter.video, "", 0, false, null, 2);
                        Analytics.trackWithExtras(itemView.getContext(), host.getPageName(), "schoolV2_specialist_video", new HashMap<String, String>() {
                            {
                                put("app_school_id", String.valueOf(schoolId));
                            }
                        });
                    }
                });
            } else {
                // GONE removes the icon from the layout. Clearing the listener stops a reused row
                // from playing a previous entry's video.
                playIcon.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }

            nameView.setText(hunter.realname);
            enameView.setText(hunter.ename);
            // An empty or null apply_num falls back to the literal "50", while a value such as
            // "12" is inserted as is into the school_offer_striker format string.
            countView.setText(String.format(host.getActivity2().getString(R.string.school_offer_striker),
                            TextUtils.isEmpty(hunter.apply_num) ? "50" : hunter.apply_num));
        }
    }
}
