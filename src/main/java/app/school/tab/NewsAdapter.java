/*
 * Binds Article records into news rows. Each bind converts the article into a NewsRecommendModel,
 * parsing its string counts with fallbacks. The row then shows the title, an optional image and
 * tag, and the favorite and read counts. A click opens the detail activity with that model as an
 * extra, and logs an analytics event when the article has an id.
 */
package app.school.tab;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.news.Article;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.news.NewsDetailActivity;

import app.core.TransitionLauncher;
import app.school4.SchoolHomeView;
import app.sectionlist.SectionViewHolder;
import app.ui.deferred.LifecycleActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import analytics.Analytics;

public class NewsAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    public List<Article> articles;
    private SchoolHomeView host;

    public NewsAdapter(SchoolHomeView host, List<Article> articles) {
        this.articles = articles;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View eventView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_news, parent, false);
        return new NewsHolder(eventView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return articles == null ? 0 : articles.size();
    }


    class NewsHolder extends SectionViewHolder {

        private final TextView titleView;
        private final TextView readView;
        private final ImageView imageView;
        private final TextView tagView;
        private final TextView favoriteView;

        public NewsHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.item_discovery_title);
            readView = (TextView) itemView.findViewById(R.id.item_discovery_read);
            imageView = (ImageView) itemView.findViewById(R.id.item_discovery_img);
            tagView = (TextView) itemView.findViewById(R.id.item_discovery_tag);
            favoriteView = (TextView) itemView.findViewById(R.id.item_discovery_favorite);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            Article article = articles.get(position);

            // The read count falls back to 50 when view_count is empty or not all digits: "120"
            // gives 120, while "1.2k" gives 50. Integer.parseInt still throws for a digit string
            // larger than Integer.MAX_VALUE.
            int read_count = 50;

            if (!TextUtils.isEmpty(article.view_count)) {
                read_count = TextUtils.isDigitsOnly(article.view_count) ? Integer.parseInt(article.view_count) : 50;
            }

            // The favorite count uses the same digit check but falls back to 0. The empty strings,
            // the current date, 1030 and false are fixed constructor arguments. The model is final
            // so the click listener can capture the same instance that was displayed.
            final NewsRecommendModel recommend  = new NewsRecommendModel(article.id, article.title, "", "", "", article.imgUrl, article.url, new Date(),
                    !TextUtils.isEmpty(article.favorited_count) && TextUtils.isDigitsOnly(article.favorited_count) ? Integer.parseInt(article.favorited_count) : 0,
                    read_count, 1030, false, article.label);


            this.itemView.setVisibility(View.VISIBLE);

            titleView.setText(TextUtils.isEmpty(recommend.title) ? "" : recommend.title);

            // With no image URL the image view is GONE and the row collapses. Otherwise the host's
            // image loader loads the image with a default placeholder.
            if (TextUtils.isEmpty(recommend.img_url)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                host.getImageLoader().load(recommend.img_url).placeholder(R.drawable.bitmap_placeholder_default).into(imageView);
            }

            // The tag view is hidden when the article has no label, and shown with the label text
            // otherwise.
            if (TextUtils.isEmpty(recommend.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(recommend.label);
            }

            favoriteView.setText(String.valueOf(recommend.favorited_count));
            readView.setText(String.valueOf(recommend.read_count));

            // Both the model and the analytics id come from this bind, so each recycled row opens
            // the article it currently shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), NewsDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("news_detail_model", recommend);

                    // The cast requires the row's context to be a LifecycleActivity; the clicked
                    // view is passed along for the transition.
                    TransitionLauncher.startActivityWithView((LifecycleActivity) itemView.getContext(), intent, v);

                    // Articles without an id open normally but are not logged.
                    if (!TextUtils.isEmpty(recommend.news_id)) {
                        Analytics.trackWithExtras(itemView.getContext(), host.getPageName(), "schoolV2_schoolarticle",
                            new HashMap<String, String>(){
                                {
                                    put("news_id", recommend.news_id);
                                }
                            });
                    }
                }
            });
        }
    }
}
