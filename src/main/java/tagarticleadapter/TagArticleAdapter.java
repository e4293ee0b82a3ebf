/*
 * Binds a tag's articles into news rows. Each Article is first converted into a
 * NewsRecommendModel, then the views are filled from that model and the same model is attached to
 * the click that opens the detail screen. Image loading and the activity used for the transition
 * both come from the host view. Count strings are parsed so that non-numeric values show as 0.
 */
package tagarticleadapter;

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

import java.util.Date;
import java.util.List;

import app.core.TransitionLauncher;
import app.sectionlist.SectionViewHolder;
import tagarticlepresenter.TagArticleView;

/**
 * Article rows of a tag: title, picture, label, favourite and read counts. A tap opens the article.
 */
public class TagArticleAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private final List<Article> articles;
    private final TagArticleView host;

    public TagArticleAdapter(List<Article> articles, TagArticleView host) {
        this.articles = articles;
        this.host = host;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_news, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    /**
     * Only digit strings shorter than 10 characters are parsed, which keeps the value within int
     * range. "1234" gives 1234, while "1.2k", "-3" and an empty string give 0.
     */
    private static int parseCount(String count) {
        return !TextUtils.isEmpty(count) && TextUtils.isDigitsOnly(count) && count.length() < 10 ? Integer.parseInt(count) : 0;
    }

    class ArticleHolder extends SectionViewHolder {
        private final TextView titleView;
        private final TextView readView;
        private final ImageView imageView;
        private final TextView tagView;
        private final TextView favoriteView;

        ArticleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_discovery_title);
            readView = itemView.findViewById(R.id.item_discovery_read);
            imageView = itemView.findViewById(R.id.item_discovery_img);
            tagView = itemView.findViewById(R.id.item_discovery_tag);
            favoriteView = itemView.findViewById(R.id.item_discovery_favorite);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Article article = articles.get(position);
            // The same model fills the row and is sent to the detail screen. The fixed arguments
            // here (empty strings, the current Date, 0 and false) therefore go with it.
            final NewsRecommendModel recommend = new NewsRecommendModel(article.id, article.title, "", "", "", article.imgUrl, article.url, new Date(),
                    parseCount(article.favorited_count), parseCount(article.view_count), 0, false, article.label);
            titleView.setText(TextUtils.isEmpty(recommend.title) ? "" : recommend.title);
            // Each branch sets visibility in both directions, so a recycled holder does not keep
            // an image or label hidden or shown by an earlier article.
            if (TextUtils.isEmpty(recommend.img_url)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                // The placeholder shows until the host's loader delivers the picture.
                host.getImageLoader().load(recommend.img_url).placeholder(R.drawable.bitmap_placeholder_default).into(imageView);
            }
            if (TextUtils.isEmpty(recommend.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(recommend.label);
            }
            favoriteView.setText(String.valueOf(recommend.favorited_count));
            readView.setText(String.valueOf(recommend.read_count));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
                    // With CLEAR_TOP, if the detail activity is already in the task, the
                    // activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("news_detail_model", recommend);
                    // Starts the detail screen from the host's activity, not the view's context,
                    // and passes the tapped row along.
                    TransitionLauncher.startActivityWithView(host.getActivity2(), intent, v);
                }
            });
        }
    }
}
