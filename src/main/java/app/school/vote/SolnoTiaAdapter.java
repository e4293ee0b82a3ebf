/*
 * Binds a list of school match-up items to RecyclerView rows. Each row shows a title, vote and
 * comment counts, and up to two schools side by side with logo and name. The host supplies the
 * image loader and the page name used for analytics. The adapter holds the list reference it is
 * given, so changes to that list appear once the caller notifies the adapter. Tapping a row opens
 * SolnoTiaActivity with the item id and records a click event. The inner view holder looks up its
 * child views once and is rebound through bindPosition.
 */
package app.school.vote;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import solnotia.SolnoTiaView;
import app.sectionlist.SectionViewHolder;
import com.evtetec.model.school.SolnoTiaListItemInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.school.vote.SolnoTiaActivity;

import java.util.HashMap;
import java.util.List;

public class SolnoTiaAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * Held by reference, not copied. It may be null, which getItemCount reports as zero rows.
     */
    private List<SolnoTiaListItemInfo> schoolList;
    /**
     * Supplies the image loader and page name. It must be non-null, since binding and clicks
     * dereference it.
     */
    private SolnoTiaView host;

    /**
     * A non-static inner class, so it reads schoolList and host straight from the adapter.
     */
    class SolnoTiaViewHolder extends SectionViewHolder {

        final TextView titleView;

        final ImageView leftLogoView;
        final TextView leftNameView;

        final ImageView rightLogoView;
        final TextView rightNameView;

        final TextView voteNumView;
        final TextView commentNumView;

        public SolnoTiaViewHolder(View view) {
            super(view);

            // Every lookup assumes the item_school_vote layout inflated in onCreateViewHolder. A
            // missing id gives null here and an exception at bind time.
            titleView = (TextView) view.findViewById(R.id.school_vote_list_title);

            leftLogoView = (ImageView) view.findViewById(R.id.school_vote_list_left_logo);
            leftNameView = (TextView) view.findViewById(R.id.school_vote_list_left_name);

            rightLogoView = (ImageView) view.findViewById(R.id.school_vote_list_right_logo);
            rightNameView = (TextView) view.findViewById(R.id.school_vote_list_right_name);

            voteNumView = (TextView) view.findViewById(R.id.school_vote_list_voteNum);
            commentNumView = (TextView) view.findViewById(R.id.school_vote_list_commentNum);
        }

        @Override
        public void bindPosition(int position) {
            final SolnoTiaListItemInfo item = schoolList.get(position);
            // A null item binds nothing, so a recycled row keeps the previous item's text, images
            // and click listener.
            if (item != null) {
                // A new listener is set on each bind so that the click uses the item captured for
                // this position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context=view.getContext();
                        Intent intent = new Intent(context, SolnoTiaActivity.class);
                        // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP reuses
                        // an existing SolnoTiaActivity in the task by finishing those above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The item id travels under the extra key school_pk_id.
                        intent.putExtra("school_pk_id", item.id);
                        context.startActivity(intent);
                        // The click is tracked under the host's page name, with the item id
                        // as pk_id.
                        Analytics.trackWithExtras(view.getContext(), host.getPageName(), "schoolpk_listclick", new HashMap<String, String>() {
                            {
                                put("pk_id", item.id);
                            }
                        });
                    }
                });


                titleView.setText(item.title);

                voteNumView.setText(item.vote_num);
                commentNumView.setText(item.comment_num);

                // Each slot is filled on its own. With fewer than two schools or a null entry,
                // that slot is left cleared.
                leftLogoView.setImageDrawable(null);
                leftNameView.setText("");
                rightLogoView.setImageDrawable(null);
                rightNameView.setText("");
                // Index 0 fills the left slot and index 1 the right. For example, a one-entry list
                // fills only the left, and a three-entry list shows the first two.
                if (item.schools != null && item.schools.size() > 0) {
                    final SolnoTiaListItemInfo.PKSchool left = item.schools.get(0);
                    if (left != null) {
                        // The placeholder drawable is shown in the left logo slot while the logo
                        // at logo_url loads.
                        host.getImageLoader().load(left.logo_url).placeholder(R.drawable.bitmap_placeholder_default).into(leftLogoView);

                        leftNameView.setText(left.cn_name);
                    }
                }

                if (item.schools != null && item.schools.size() > 1) {
                    final SolnoTiaListItemInfo.PKSchool right = item.schools.get(1);
                    if (right != null) {
                        host.getImageLoader().load(right.logo_url).placeholder(R.drawable.bitmap_placeholder_default).into(rightLogoView);

                        rightNameView.setText(right.cn_name);
                    }
                }
            }
        }
    }

    public SolnoTiaAdapter(List<SolnoTiaListItemInfo> schoolList, SolnoTiaView host) {
        this.schoolList = schoolList;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // Binding is delegated to the holder, which reads the item at this position from
        // schoolList.
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the layout's own layout params apply.
        View view = layoutInflater.inflate(R.layout.item_school_vote, parent, false);

        return new SolnoTiaAdapter.SolnoTiaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return schoolList != null ? schoolList.size() : 0;
    }

}
