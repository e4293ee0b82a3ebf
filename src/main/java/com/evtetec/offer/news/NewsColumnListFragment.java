/*
 * Shows one category's news list in a header/footer RecyclerView inside a swipe-refresh layout,
 * wrapped by a placeholder layout that switches between empty, error and content states.
 * newInstance packs the key, header tip and category name into arguments. onViewCreated sets up
 * the views and placeholder configs, and onLazyLoad, which runs after it, creates the presenter
 * from the key, the adapter over the presenter's list, the optional header and the initial
 * refresh. The presenter reports back through the NewsListView methods here, and refresh and retry
 * all go through reloadData.
 */
package com.evtetec.offer.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.view.PlaceHolderLayout;

import app.news2.NewsListAdapter;
import app.ui.SwipeRefreshHelper;
import news.NewsListPresenter;
import news.NewsListView;
import divider.DividerDecoration;

public class NewsColumnListFragment extends OFRBaseLazyFragment implements NewsListView {
    private PlaceHolderLayout placeHolder;
    private HFRecyclerView recyclerView;
    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    private NewsListPresenter presenter;
    private NewsListAdapter adapter;

    /**
     * pendingVisible is set directly on the fragment rather than in the arguments;
     * NewsColumnActivity passes true only for the first page.
     */
    public static NewsColumnListFragment newInstance(String key, String headerTip, boolean pendingVisible, String categoriseName) {
        NewsColumnListFragment fragment = new NewsColumnListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key", key);
        arguments.putString("header_tip", headerTip);
        arguments.putString("categorise_name", categoriseName);
        fragment.setArguments(arguments);
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    /**
     * Resets the recycler's load-more state before refreshing, so paging can start again after a
     * list that had ended. It needs the presenter from onLazyLoad, so it only works after lazy
     * loading has run.
     */
    public void reloadData() {
        recyclerView.resetLoadState();
        presenter.refresh();
    }

    @Override
    public void showEmpty() {
        placeHolder.showEmpty();
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeHolder.showError();
            }
        });
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMore) {
        // Called once a page has arrived: it swaps the placeholder to content, redraws the list
        // and tells the recycler whether further pages can be requested.
        placeHolder.showContent();
        adapter.notifyDataSetChanged();
        recyclerView.setLoadFinished(hasMore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeHolder = (PlaceHolderLayout) view.findViewById(R.id.news_list_contain);
        recyclerView = (HFRecyclerView) view.findViewById(R.id.newslist_newslist);
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.newslist_newslist_contain);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        PlaceHolderLayout.EmptyConfig.Builder builder = new PlaceHolderLayout.EmptyConfig.Builder();
        builder.setTitle(getString(R.string.empty_title_news));
        placeHolder.setPlaceholderEmpty(builder.build());
        PlaceHolderLayout.ErrorConfig.Builder errorBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
        // Tapping the error placeholder retries through the same path as a swipe refresh.
        errorBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        placeHolder.setPlaceholderError(errorBuilder.build());
    }

    @Override
    protected void onLazyLoad() {
        Bundle arguments = getArguments();
        // Missing arguments leave the presenter and adapter unset, so nothing loads.
        if (arguments == null) return;
        presenter = new NewsListPresenter(arguments.getString("key"), this);
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // The adapter reads the presenter's own list; its mode flag is 0 only when the category
        // name equals "必读", and 1 otherwise, including a null name.
        adapter = new NewsListAdapter(presenter.getNewsList(), getImageLoader(), !TextUtils.equals(arguments.getString("categorise_name"), "必读") ? 1 : 0, getPageName());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity()).sizeResId(R.dimen.size_divider).build());
        String headerTip = arguments.getString("header_tip");
        // Only a null tip skips the header; an empty string still adds an empty header.
        if (headerTip != null) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.column_list_header, recyclerView, false);
            ((AppCompatTextView) header.findViewById(R.id.column_list_header)).setText(headerTip);
            recyclerView.addHeaderView(header);
        }
        // Both the pull gesture and the helper's refresh callback run reloadData, so the first
        // load and later pulls take the same path.
        SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
    }

    @Override
    public void hideRefresh() {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
