/*
 * Binds search news results into rows with a title, an optional label tag, an optional cover image
 * and a read count. Images load through the image loader supplied by the FeedItemView listener,
 * and taps are passed back to that listener with the clicked news item.
 */
package search2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listing.FeedItemView;
import app.region.ListUtils;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    /**
     * Supplies the image loader and receives news taps.
     */
    private FeedItemView listener;
    private List<NewsRecommendModel> items;

    public NewsAdapter(FeedItemView listener, List<NewsRecommendModel> items) {
        this.listener = listener;
        this.items = items;
    }


    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_news, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public int getItemCount() {
        // When isNotEmpty reports the list empty the adapter has no rows.
        return ListUtils.isNotEmpty(items) ? items.size() : 0;
    }


    class NewsHolder extends SectionViewHolder {
        private final TextView titleView;
        private final TextView readView;
        private final ImageView imageView;
        private final TextView tagView;

        public NewsHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.item_discovery_title);
            readView = (TextView) itemView.findViewById(R.id.item_discovery_read);
            imageView = (ImageView) itemView.findViewById(R.id.item_discovery_img);
            tagView = (TextView) itemView.findViewById(R.id.item_discovery_tag);


        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final NewsRecommendModel news = items.get(position);

            // A null entry hides the row; the later setVisibility(VISIBLE) is what restores a
            // recycled row that was hidden this way.
            if (news == null) {
                itemView.setVisibility(View.GONE);
                return;
            }


            // An empty label hides the tag view and a non-empty one shows it again, because the
            // same row may be reused for different items.
            if (TextUtils.isEmpty(news.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);

                tagView.setText(news.label);
            }
            itemView.setVisibility(View.VISIBLE);
            // An empty title is normalized to an empty string.
            titleView.setText(TextUtils.isEmpty(news.title) ? "" : news.title);
            // Without an image URL the image view is removed from the layout; otherwise the loader
            // shows a placeholder until the image arrives, with no fade animation.
            if (TextUtils.isEmpty(news.img_url)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                listener.getImageLoader().load(news.img_url).placeholder(R.drawable.bitmap_placeholder_default).dontAnimate().into(imageView);
            }

            // String.valueOf turns read_count into display text.
            readView.setText(String.valueOf(news.read_count));

            // Each bind installs a new listener that captures this row's news item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onNewsClick(view, news);
                }
            });

        }
    }

}
