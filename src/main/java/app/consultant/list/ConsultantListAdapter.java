/*
 * Shows consultants as rows with an avatar, a name, a star rating and an appraise label. The host
 * supplies the activity used for inflating and for resources, and also the image loader. Each bind
 * reads the consultant at that position from the list passed in, so changes to that list appear
 * after the adapter is notified. When a consultant's state is false, tapping the label passes that
 * consultant's id and bsid to the AppraiseListener.
 */
package app.consultant.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import presenter.ConsultantListView;
import app.sectionlist.SectionViewHolder;

import com.hedgehog.ratingbar.RatingBar;
import com.evtetec.model.consultant.ConsultantListDetail;
import com.evtetec.offer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 顾问列表适配器
 */
public class ConsultantListAdapter extends RecyclerView.Adapter<ConsultantListAdapter.ConsultantViewHolder> {
    private AppraiseListener listener;
    private List<ConsultantListDetail.Consultant> consultants;
    private LayoutInflater inflater;
    /**
     * Used both for the activity, which gives the inflater and resources, and for the image
     * loader.
     */
    private ConsultantListView host;

    public ConsultantListAdapter(ConsultantListView host, List<ConsultantListDetail.Consultant> consultants,
                                 AppraiseListener listener) {
        this.consultants = consultants;
        this.listener = listener;
        this.host = host;
        // The inflater is created once, from the host's activity as it is at construction time.
        this.inflater = LayoutInflater.from(host.getActivity2());
    }

    @Override
    public void onBindViewHolder(@NonNull ConsultantViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @NonNull
    @Override
    public ConsultantViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ConsultantViewHolder(inflater.inflate(R.layout.item_consultants_info, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return consultants.size();
    }

    class ConsultantViewHolder extends SectionViewHolder {
        private CircleImageView avatarView;
        private TextView statusView;
        private TextView nameView;
        private com.hedgehog.ratingbar.RatingBar ratingBar;

        public ConsultantViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.consult_img);
            statusView = itemView.findViewById(R.id.status);
            nameView = itemView.findViewById(R.id.consultant_name);
            ratingBar = itemView.findViewById(R.id.consultant_start);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Declared final so that the click listener captures this row's consultant.
            final ConsultantListDetail.Consultant consultant = consultants.get(position);

            host.getImageLoader()
                    .load(consultant.avatar)
                    .placeholder(R.mipmap.avatar_default)
                    .dontAnimate()
                    .into(avatarView);

            nameView.setText(consultant.name);
            ratingBar.setStar(consultant.star_level);
            // Each branch sets the text, colour, background and listener, so a recycled row keeps
            // nothing from the consultant it showed before.
            if (!consultant.state) {
                statusView.setText("评价");
                statusView.setClickable(false);
                statusView.setTextColor(host.getActivity2().getResources().getColor(R.color.colorCommonTitle));
                statusView.setBackground(host.getActivity2().getResources().getDrawable(R.drawable.bg_consultants_state_yes));
                // Setting a non-null listener also marks the view as clickable.
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAppraise(consultant.id, consultant.bsid);
                    }
                });
            } else {
                statusView.setText("本次已评价");
                statusView.setClickable(true);
                statusView.setTextColor(host.getActivity2().getResources().getColor(R.color.colorThirdText));
                statusView.setBackground(host.getActivity2().getResources().getDrawable(R.drawable.bg_consultants_state_no));
                // Clearing the listener stops the row from calling back for a consultant it showed
                // earlier.
                statusView.setOnClickListener(null);
            }
        }
    }

    public interface AppraiseListener {
        /**
         * Receives the id and bsid of the consultant whose label was tapped.
         */
        void onAppraise(int id, int bsid);
    }
}
