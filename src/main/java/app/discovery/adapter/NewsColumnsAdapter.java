/*
 * Shows one column icon per NewsColumnsModel, all with a single layout. Each holder loads the
 * model's icon URL through the NewsView's image loader, with a default placeholder and no
 * animation. A tap hands the model and the clicked view to that same NewsView's showColumn.
 */
package app.discovery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.community.NewsView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.news.NewsColumnsModel;
import com.evtetec.offer.R;

import java.util.List;

public class NewsColumnsAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * A null list counts as zero items; entries are read by position with no null check on the
     * entry itself.
     */
    private final List<NewsColumnsModel> columns;
    private NewsView listener;

    public NewsColumnsAdapter(List<NewsColumnsModel> columns , NewsView listener) {
        this.columns = columns;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_news_columns, parent, false);
        return new ColumnViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return columns != null ? columns.size() : 0;
    }

    class ColumnViewHolder extends SectionViewHolder {
        private final AppCompatImageView picView;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            picView = (AppCompatImageView) itemView.findViewById(R.id.item_news_columns_pic);
        }

        @Override
        public void bindPosition(int position) {

            final NewsColumnsModel model = columns.get(position);
            listener.getImageLoader()
                    .load(model.icon_url)
                    .placeholder(R.drawable.bitmap_placeholder_default)
                    .dontAnimate()
                    .into(picView);
            // The listener is replaced on every bind, so a recycled holder always reports the
            // model it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showColumn(model,v);
                }
            });
        }
    }
}
