/*
 * Lists NewsRecommendModel entries for one school id, each row showing title, read and favourite
 * counts, an image and an optional tag. Holders read their model from the shared newsList by
 * position. A tap opens NewsDetailActivity with the model as an extra and then records an
 * analytics event with the news id. The event also carries the schoolId given to the constructor,
 * which is used only for that event.
 */
package app.school.info;

import android.content.Intent;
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

import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.news.NewsDetailActivity;

import java.util.HashMap;
import java.util.List;

public class SchoolNewsAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    private List<NewsRecommendModel> newsList;
    public SchoolInfoView host;
    private int schoolId;

    public SchoolNewsAdapter(SchoolInfoView host, int schoolId, List<NewsRecommendModel> newsList) {
        this.newsList = newsList;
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
                .inflate(R.layout.item_school_info_news, parent, false);
        return new SchoolNewsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return newsList == null ? 0 : newsList.size();
    }

    class SchoolNewsViewHolder extends SectionViewHolder {
        final TextView titleView;
        final TextView readView;
        final ImageView imageView;
        final TextView tagView;
        final TextView favoriteView;

        public SchoolNewsViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_tag_article_title);
            readView = (TextView) view.findViewById(R.id.item_tag_article_read);
            imageView = (ImageView) view.findViewById(R.id.item_tag_article_img);
            tagView = (TextView) view.findViewById(R.id.item_tag_article_tag);
            favoriteView = (TextView) view.findViewById(R.id.item_tag_article_favorite);
        }

        @Override
        public void bindPosition(int position) {
            NewsRecommendModel model = newsList.get(position);
            // The listener is set again on each bind so it captures the model for this position,
            // not the model a recycled row held earlier.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
                    // Activity. FLAG_ACTIVITY_CLEAR_TOP brings an existing detail activity in the
                    // task to the top and closes those above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("news_detail_model", model);
                    v.getContext().startActivity(intent);
                    Analytics.trackWithExtras(itemView.getContext(), host.getPageName(), "schoolV2_news", new HashMap<String, String>() {
                        {
                            put("news_id", model.news_id);
                            put("app_school_id", String.valueOf(schoolId));
                        }
                    });
                }
            });
            titleView.setText(model.title);
            readView.setText(String.valueOf(model.read_count));
            // A null img_url is replaced by an empty string before loading, with the default
            // bitmap as the placeholder.
            host.getImageLoader().load(model.img_url == null ? "" : model.img_url)
                    .centerCrop()
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .into(imageView);
            // The tag is hidden or shown in both branches because a reused row may still have the
            // previous item's visibility.
            if (TextUtils.isEmpty(model.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(model.label);
            }
            favoriteView.setText(String.valueOf(model.favorited_count));
        }
    }
}
