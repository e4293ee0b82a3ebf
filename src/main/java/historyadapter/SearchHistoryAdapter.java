/*
 * Lays out the history page as a flat list of positions: the history title and one row per entry,
 * then the hot title and a single row holding all hot tags. getHistoryRows and getHotRows give
 * each section's size, zero when its list is null or empty. getItemViewType and onBindViewHolder
 * work everything out from those counts. Taps and the clear button go to the SearchHostView. The
 * lists are stored by reference and read on each bind, so the adapter must be notified after the
 * caller changes them.
 */
package historyadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.CommonTag;
import com.evtetec.offer.R;
import com.evtetec.offer.view.flowlayout.FlowLayout;
import com.evtetec.offer.view.flowlayout.TagFlowBuilder;

import java.util.List;

import searchhistory.SearchHostView;

/**
 * The search history page: a "recent searches" title with a clear button and one row per saved
 * query (newest first), then a "hot searches" title and the hot tags in a flow. A section with no
 * entries is left out. Tapping a query or a tag searches for it.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two title types share one layout and holder and are told apart at bind time.
     */
    private static final int TYPE_HISTORY_TITLE = 0;
    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_HOT_TITLE = 2;
    private static final int TYPE_HOT_TAGS = 3;

    private final SearchHostView host;
    private final List<CommonTag> history;
    private final List<CommonTag> hotTags;

    public SearchHistoryAdapter(SearchHostView host, List<CommonTag> history, List<CommonTag> hotTags) {
        this.host = host;
        this.history = history;
        this.hotTags = hotTags;
    }

    private int getHistoryRows() {
        // A title plus one row per entry, so three queries give four rows.
        return history == null || history.isEmpty() ? 0 : history.size() + 1;
    }

    private int getHotRows() {
        // The hot section is always exactly two rows, title and flow, however many tags there are.
        return hotTags == null || hotTags.isEmpty() ? 0 : 2;
    }

    @Override
    public int getItemCount() {
        return getHistoryRows() + getHotRows();
    }

    @Override
    public int getItemViewType(int position) {
        int historyRows = getHistoryRows();
        // With three queries, positions 0 to 3 are history with 0 as the title, 4 is the hot title
        // and 5 the tags; with no history, position 0 is the hot title.
        if (position < historyRows) {
            return position == 0 ? TYPE_HISTORY_TITLE : TYPE_HISTORY;
        }
        return position == historyRows ? TYPE_HOT_TITLE : TYPE_HOT_TAGS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HISTORY_TITLE:
            case TYPE_HOT_TITLE:
                return new TitleHolder(inflater.inflate(R.layout.item_search_history_title, parent, false));
            case TYPE_HISTORY:
                return new HistoryHolder(inflater.inflate(R.layout.item_search_history_entry, parent, false));
            // Any other type gets the tags holder.
            default:
                return new HotTagsHolder(inflater.inflate(R.layout.item_search_hot_tags, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class. A history row's index is its position minus one for the
        // title, so position 2 shows the second saved query. The title holder serves both titles,
        // so the view type decides its text.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(getItemViewType(position) == TYPE_HISTORY_TITLE);
        } else if (holder instanceof HistoryHolder) {
            ((HistoryHolder) holder).bind(history.get(position - 1));
        } else if (holder instanceof HotTagsHolder) {
            ((HotTagsHolder) holder).bind();
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView clearView;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.search_history_title_text);
            clearView = itemView.findViewById(R.id.search_history_clear);
        }

        void bind(boolean historyTitle) {
            titleView.setText(historyTitle ? R.string.search_history_title : R.string.search_hot_title);
            // Only the history section can be cleared.
            clearView.setVisibility(historyTitle ? View.VISIBLE : View.GONE);
            // The listener is cleared for the hot title, so a recycled history title keeps no
            // stale clear action.
            clearView.setOnClickListener(historyTitle ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.clearHistory();
                }
            } : null);
        }
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        HistoryHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.search_history_text);
        }

        void bind(final CommonTag tag) {
            textView.setText(tag.value);
            // A new listener on every bind makes a recycled row search for its current query.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.setQuery(tag.value);
                }
            });
        }
    }

    class HotTagsHolder extends RecyclerView.ViewHolder {
        private final FlowLayout flowLayout;

        HotTagsHolder(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.search_hot_tags);
        }

        void bind() {
            // The flow is rebuilt from the whole hotTags list on every bind; a tap searches for
            // the tag's description text, not its value.
            flowLayout.setTagsAligned(hotTags, "", new TagFlowBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, String tagDesc, String tagValue) {
                    host.setQuery(tagDesc);
                }
            }, null, 16, TagFlowBuilder.FlowAlignment.Left, R.layout.item_history_flowlayout);
            flowLayout.clearSelection();
        }
    }
}
