/*
 * Binds a list of NewsRecommendModel items to RecyclerView rows built from the item_news_other
 * layout. The adapter only inflates rows and reports the count. Each row's holder reads its model
 * from the shared newsList by position, fills title, image, tag and counts, and loads the image
 * through the host's loader. A tap hands the model to host.addRecommend, and a long press asks for
 * confirmation in a dialog before calling host.removeRecommend. The list is kept by reference, so
 * the count and the bound data follow whatever the caller puts in that same list.
 */
package app.news.recommend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.NewsRecommendView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import java.util.List;

public class NewsRecommendAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private final NewsRecommendView host;
    private final List<NewsRecommendModel> newsList;

    public NewsRecommendAdapter(NewsRecommendView host, List<NewsRecommendModel> newsList) {
        this.host = host;
        this.newsList = newsList;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        // Binding is left to the holder, which looks up the model by position itself.
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_other, parent, false);
        return new NewsRecommendViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created and bindPosition never indexes into
        // it.
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * Declared as an inner class so it can read the enclosing adapter's newsList and host.
     */
    class NewsRecommendViewHolder extends SectionViewHolder {

        private final TextView titleView;
        private final ImageView imageView;
        private final TextView favoriteView;
        private final TextView readView;
        private final TextView tagView;

        public NewsRecommendViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_news_other_title);
            imageView = (ImageView) view.findViewById(R.id.item_news_other_img);
            favoriteView = (TextView) view.findViewById(R.id.item_news_other_favorite);
            readView = (TextView) view.findViewById(R.id.item_news_other_read);
            tagView = (TextView) view.findViewById(R.id.item_news_other_tag);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            NewsRecommendModel model = newsList.get(position);

            titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
            // Visibility is set in both branches because holders are reused: a row that hid its
            // image for one item must show it again for the next.
            if (TextUtils.isEmpty(model.img_url)) {
               imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                host.getImageLoader().load(model.img_url)
                        .placeholder(R.drawable.bitmap_placeholder_default)
                        .into(imageView);
            }

            if (TextUtils.isEmpty(model.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(model.label);
            }

            favoriteView.setText(String.valueOf(model.favorited_count));
            readView.setText(String.valueOf(model.read_count));

            // Listeners are set again on every bind so they capture this position's model rather
            // than the one the recycled row showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.addRecommend(model);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new OFRPopDialog.Builder(itemView.getContext())
                            .setTitleRes(R.string.delete_news_fav_tip_title)
                            .setMessageRes(R.string.delete_fav_tip_msg)
                            .setPositiveButtonRes(R.string.action_delete, new PopDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(PopDialog pop) {
                                    host.removeRecommend(model);
                                    pop.dismissPop();
                                }
                            })
                            .createAndShow();

                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }
}
