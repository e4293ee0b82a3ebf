/*
 * Shows search results grouped by category: each SearchModel becomes a row with a heading, a
 * nested vertical list and an optional link to more results. The model's type picks whether
 * SchoolAdapter, NewsAdapter or VideoAdapter fills the nested list, and all of them share the same
 * FeedItemView listener. The more link is forwarded to the listener only when it also implements
 * ItemActionListener.
 */
package search2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.FeedItemView;
import app.listing.ItemActionListener;
import app.region.ListUtils;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.search.SearchModel;
import com.evtetec.offer.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private final FeedItemView listener;

    private final List<SearchModel> items;

    public SearchResultAdapter(FeedItemView listener, List<SearchModel> items) {

        this.items = items;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new SearchResultHolder(view);
    }

    @Override
    public int getItemCount() {
        // When isNotEmpty reports the list empty the adapter has no rows.
        return ListUtils.isNotEmpty(items) ? items.size() : 0;
    }


    class SearchResultHolder extends SectionViewHolder {


        private final AppCompatTextView nameView;
        private final RecyclerView listView;
        private final LinearLayout moreView;
        private final AppCompatTextView moreTextView;

        public SearchResultHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_name);
            listView = itemView.findViewById(R.id.item_list);
            moreView = itemView.findViewById(R.id.item_more);
            moreTextView = itemView.findViewById(R.id.item_more_text);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final SearchModel model = items.get(position);


            // A category with an empty list hides its whole row; a non-empty one makes the row
            // visible again in case it was recycled from a hidden one.
            if (ListUtils.isNotEmpty(model.list)) {

                itemView.setVisibility(View.VISIBLE);

                // A new vertical layout manager and adapter are created on every bind, so the
                // nested list is rebuilt each time the row is bound.
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false);
                listView.setLayoutManager(layoutManager);
                listView.setHasFixedSize(true);


                String tag = "";
                // model.list is passed unchanged to the adapter for its type, so its elements must
                // be School for type 1, NewsRecommendModel for type 2 and MediaLibrary for type 3.
                // Any other type leaves the heading empty and sets no adapter.
                switch (model.type) {

                    case 1://院校
                        tag = itemView.getContext().getString(R.string.search_school);
                        listView.setAdapter(new SchoolAdapter(listener, model.list));
                        break;

                    case 2://资讯
                        tag = itemView.getContext().getString(R.string.search_article);
                        listView.setAdapter(new NewsAdapter(listener, model.list));
                        break;

                    case 3://留学视频
                        tag = itemView.getContext().getString(R.string.search_video);
                        listView.setAdapter(new VideoAdapter(listener, model.list));
                        break;
                }

                // A final copy lets the anonymous click listener capture the heading.
                final String finalTag = tag;
                nameView.setText(tag);


                if (model.more) {
                    moreView.setVisibility(View.VISIBLE);
                    // The heading is substituted into the search_result_more format for the link
                    // text.
                    moreTextView.setText(String.format(itemView.getContext().getString(R.string.search_result_more), tag));

                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the listener does not implement ItemActionListener the more link
                            // does nothing; otherwise it receives the model type and heading.
                            if (listener instanceof ItemActionListener) {
                                ((ItemActionListener) listener).onItemAction(view, model.type, finalTag);
                            }
                        }
                    });
                } else {
                    moreView.setVisibility(View.GONE);
                    // Clearing the listener keeps a recycled row from reacting to a more link it
                    // no longer shows.
                    moreView.setOnClickListener(null);
                }


            } else {
                itemView.setVisibility(View.GONE);
            }


        }
    }


}
