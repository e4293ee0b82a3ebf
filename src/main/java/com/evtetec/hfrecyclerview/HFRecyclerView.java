/*
 * A RecyclerView that wraps the caller's adapter in HeaderFooterAdapter, placing header views
 * before its items and footer views after them, and runs load-more paging. setAdapter wraps the
 * adapter, and getAdapter returns the caller's unwrapped one. A LoadMoreFooter is always the first
 * footer. When scrolling stops at the last position, onScrollStateChanged shows the loading state
 * and calls onLoadMore. The caller then reports back through setLoadFinished, which compares the
 * content count with the previous call's count to choose between "more" and "end". Grid and
 * staggered layouts give header and footer rows the full width.
 */
package com.evtetec.hfrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 头布局、尾布局，上拉加载更多，网格布局、瀑布布局（含 FullSpan）。
 *
 */
public class HFRecyclerView extends RecyclerView {

    private boolean loadMoreEnabled = true;
    private OnLoadingListener loadingListener;

    /**
     * True from the onLoadMore call until setLoadFinished, so no second request fires while one is
     * pending.
     */
    private boolean loading = false;
    /**
     * Once the end is reached it stays true until resetLoadState, and no further loads fire.
     */
    private boolean loadFinished = false;

    private HeaderFooterAdapter headerFooterAdapter;

    /**
     * These lists are shared by reference with HeaderFooterAdapter, so views added later are seen
     * by the adapter.
     */
    private LinkedList<View> headerViews = new LinkedList<>();
    private LinkedList<View> footerViews = new LinkedList<>();

    /**
     * Content count at the last successful setLoadFinished, used to tell whether a load added
     * anything.
     */
    private int lastItemCount = 0;

    private LoadMoreFooter loadMoreFooter;

    public HFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initLoadMoreFooter();
    }

    public HFRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoadMoreFooter();
    }

    /**
     * Runs in the constructor before any adapter exists, so the footer is always index 0 of
     * footerViews. It stays hidden until STATE_LOADING.
     */
    private void initLoadMoreFooter() {
        loadMoreFooter = new LoadMoreFooter(getContext());
        loadMoreFooter.setVisibility(GONE);
        footerViews.add(loadMoreFooter);
    }

    /**
     * The layout manager's count includes headers and all footers, even the hidden one. For
     * example, 2 headers, 1 footer and 20 items give 23 - 3 = 20. A layout manager must already be
     * set.
     */
    private int getContentItemCount() {
        return getLayoutManager().getItemCount() - headerViews.size() - footerViews.size();
    }

    /**
     * For staggered grids this takes the smallest first-visible position across spans. Other
     * layout managers default to 0.
     */
    private int getFirstVisiblePosition() {
        int firstPos = 0 ;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstPos = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] firstPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
            firstPos = Integer.MAX_VALUE;
            for (int position : firstPositions) {
                firstPos = Math.min(firstPos, position);
            }
            return firstPos;
        }
        return firstPos;
    }

    /**
     * For staggered grids this takes the largest last-visible position across spans; spans showing
     * 17 and 18 give 18. Layout managers of other kinds are treated as showing everything,
     * returning itemCount - 1.
     */
    private int getLastVisiblePosition() {
        int lastPos = 0 ;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            lastPos = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            lastPos = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
            lastPos = Integer.MIN_VALUE;
            for (int position : lastPositions) {
                lastPos = Math.max(lastPos, position);
            }
            return lastPos;
        } else {
            return getLayoutManager().getItemCount() - 1;
        }
        return lastPos;
    }

    /**
     * New headers go after existing ones, so the new slot is size - 1, and only that slot is
     * announced once an adapter is set. Headers added before setAdapter are counted when the
     * wrapper is built.
     */
    public void addHeaderView(View v) {
        headerViews.add(v);
        RecyclerView.Adapter adapter = super.getAdapter();
        if (adapter != null) {
            adapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    /**
     * Call this before reloading from the first page, so loading can fire again and the next
     * setLoadFinished compares against zero.
     */
    public void resetLoadState(){
        loadFinished = false;
        lastItemCount = 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Fires only if the last visible position is the final one (a footer), and there are
            // more items than laid-out children. A list that fits on screen therefore never
            // triggers it. For example, 23 items, 10 children and last visible 22 starts a load.
            if (loadMoreFooter != null && loadingListener != null && loadMoreEnabled && !loading && !loadFinished && getLayoutManager().getChildCount() > 0 &&
                    (getLastVisiblePosition() >= (getLayoutManager().getItemCount() - 1)) && (getLayoutManager().getItemCount() > getLayoutManager().getChildCount())) {
                loadMoreFooter.setState(LoadMoreFooter.STATE_LOADING);
                loadingListener.onLoadMore();
                loading = true;
            }
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns the caller's adapter rather than the wrapper, so callers use positions without
        // the header offset.
        return headerFooterAdapter != null ? headerFooterAdapter.getWrappedAdapter() : super.getAdapter();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A new wrapper is built on every call; the header and footer lists are shared with it,
        // not copied.
        headerFooterAdapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
        super.setAdapter(headerFooterAdapter);
    }

    /**
     * Passing true means the load succeeded. If the content count grew since the last call, the
     * footer hides and loading clears; otherwise the call is treated as the end. For example,
     * lastItemCount 20 and now 30 means more, while 30 again means end. Passing false goes
     * straight to the end state and sets loadFinished.
     */
    public void setLoadFinished(boolean refreshSuccess) {
        if(refreshSuccess){
            // 内容数量没有增加时视为没有更多数据
            if(lastItemCount < getContentItemCount()){
                if (loadMoreFooter != null) {
                    loadMoreFooter.setState(LoadMoreFooter.STATE_COMPLETE);
                }
                loading = false;
            }else{
                setLoadFinished(false);
            }
            // Updated after either outcome of a successful load, so the next call compares against
            // this count.
            lastItemCount = getContentItemCount();
        }else{
            if (loadMoreFooter != null) {
                loadMoreFooter.setState(LoadMoreFooter.STATE_END);
            }
            loading = false;
            loadFinished = true;
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Only hides the footer. Re-enabling does not show it again until the next load starts.
        if (!loadMoreEnabled && loadMoreFooter != null) {
            loadMoreFooter.setVisibility(GONE);
        }
    }

    public void setLoadMoreIndicator(int indicatorId) {
        IndicatorUtils.check(indicatorId);
        if (loadMoreFooter != null) {
            loadMoreFooter.setLoadingIndicator(indicatorId);
        }
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Positions run as headers [0, h), wrapped items [h, h+n), then footers [h+n, h+n+f). Header
     * and footer rows get the negative view type -(position+1), which onCreateViewHolder turns
     * back into a position to find the view. Wrapped rows keep the wrapped adapter's own view
     * types.
     */
    private static class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<View> headerViews;
        private List<View> footerViews;

        private RecyclerView.Adapter wrappedAdapter;

        public HeaderFooterAdapter(List<View> headerViews, List<View> footerViews,
                                   RecyclerView.Adapter wrappedAdapter) {
            this.headerViews = headerViews;
            this.footerViews = footerViews;
            this.wrappedAdapter = wrappedAdapter;
            if(wrappedAdapter != null) {
                // Each change from the wrapped adapter is passed on, shifted by the current header
                // count. For example, an insert at 0 with 2 headers is announced at 2.
                wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        positionStart += headerViews.size();
                        notifyItemRangeChanged(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                        positionStart += headerViews.size();
                        notifyItemRangeChanged(positionStart, itemCount, payload);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        positionStart += headerViews.size();
                        notifyItemRangeInserted(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        positionStart += headerViews.size();
                        notifyItemRangeRemoved(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                        // RecyclerView moves one item at a time, so itemCount is always 1.
                        notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
                    }

                });
            }
        }

        private int getFooterCount() {
            return footerViews.size();
        }

        private int getHeaderCount() {
            return headerViews.size();
        }

        private boolean isFooterPosition(int position) {
            // True for the last f positions only; a count of 23 with 1 footer matches just
            // position 22.
            return position < getItemCount() && position >= getItemCount() - footerViews.size();
        }

        private boolean isHeaderPosition(int position) {
            return position >= 0 && position < headerViews.size();
        }

        public RecyclerView.Adapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        @Override
        public int getItemCount() {
            // A null wrapped adapter counts as zero items, leaving only headers and footers.
            int wrappedAdapterItemCount = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
            return getHeaderCount() + getFooterCount() + wrappedAdapterItemCount;
        }

        @Override
        public long getItemId(int position) {
            if (wrappedAdapter != null) {
                if(position >= getHeaderCount()){
                    int adjPosition = position - getHeaderCount();

                    if (adjPosition < wrappedAdapter.getItemCount()) {
                        return wrappedAdapter.getItemId(adjPosition);
                    }
                }
            }

            // Header rows, footer rows, and every row when there is no wrapped adapter get NO_ID.
            return RecyclerView.NO_ID;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCount = getHeaderCount();

            if (wrappedAdapter != null && position >= headerCount) {
                int adjPosition = position - headerCount;
                if (adjPosition < wrappedAdapter.getItemCount()) {
                    return wrappedAdapter.getItemViewType(adjPosition);
                }
            }

            // Position 1 gives -2, and a footer at position 22 gives -23. Because the type encodes
            // the position, each header and footer row has its own type and never shares a
            // recycled holder with another row.
            return -(position + 1);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Header and footer rows span the whole row, and other items take one
                        // span. This replaces any lookup already set on the manager, and applies
                        // only if the layout manager is set before the adapter attaches.
                        return isHeaderPosition(position) || isFooterPosition(position)
                                ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                // Header and footer views are fixed, so there is nothing to bind.
                return;
            }
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType < 0) {
                // Recovers the position from the type: -23 gives 22. A header position indexes
                // headerViews directly.
                viewType = Math.abs(viewType + 1);

                if (isHeaderPosition(viewType)) {
                    return new FixedViewHolder(headerViews.get(viewType));
                }

                // offset position by getItemCount() - footerView count
                viewType -= (getItemCount() - getFooterCount());
                return new FixedViewHolder(footerViews.get(viewType));
            }

            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null) {
                // Staggered grids read full span from the item's layout params, so header and
                // footer rows get it here when attached.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams &&
                        (isHeaderPosition(holder.getAdapterPosition()) || isFooterPosition(holder.getAdapterPosition()))) {
                    StaggeredGridLayoutManager.LayoutParams p = ((StaggeredGridLayoutManager.LayoutParams) lp);
                    p.setFullSpan(true);
                }
            }
        }

        private static class FixedViewHolder extends RecyclerView.ViewHolder {
            FixedViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * The callback runs once per load-more trigger; the caller must answer with setLoadFinished,
     * or no later load can fire.
     */
    public interface OnLoadingListener {
        void onLoadMore();
    }

}
