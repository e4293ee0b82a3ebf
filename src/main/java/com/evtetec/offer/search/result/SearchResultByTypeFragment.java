/*
 * Shows one category of search results as a paged, pull-to-refresh list; searchType 1, 2 or 3
 * chooses schools, articles or videos. onViewCreated wires the views first and then builds a
 * MixedListPresenter from saved state or arguments. The adapter and the loading hooks are created
 * only in onLazyLoad, which reads the presenter, so the presenter has to exist by then. Refresh
 * and load-more both go to the presenter with searchType, and it reports back through setHasMore,
 * onFinished and showLoadError. Clicks are forwarded to the FeedItemCallback from setListener and
 * logged to analytics.
 */
package com.evtetec.offer.search.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.view.PlaceHolderLayout;

import analytics.Analytics;
import search2.NewsAdapter;
import search2.SchoolAdapter;
import search2.VideoAdapter;
import app.listing.FeedItemCallback;
import app.listing.MixedListPresenter;
import app.listing.PagedListView;
import search.history.SchoolHistoryItem;
import app.ui.SwipeRefreshHelper;

import java.util.HashMap;

public class SearchResultByTypeFragment extends OFRBaseLazyFragment implements PagedListView {

    /**
     * Its load state is reset in reload, and its load-finished flag is set from setHasMore.
     */
    private HFRecyclerView recyclerView;
    /**
     * Hosts SearchResultEmptyFragment after a load error; it and placeholderLayout are shown in
     * turn, never together.
     */
    private LinearLayout emptyLayout;
    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    /**
     * Wraps the list with the empty and error states set up in initViews.
     */
    private PlaceHolderLayout placeholderLayout;
    private MixedListPresenter presenter;
    /**
     * Null until onLazyLoad, and stays null when searchType is not 1, 2 or 3; setHasMore checks
     * for this.
     */
    private RecyclerView.Adapter adapter;
    private FeedItemCallback listener;
    /**
     * Chooses the adapter and is passed to every refresh and loadMore call on the presenter.
     */
    private int searchType;

    private void showEmptyFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.search_result_empty, new SearchResultEmptyFragment());
        commitTransaction(fragmentTransaction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_type, container, false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Runs before the presenter exists, so initViews must not touch it; the error placeholder
        // reaches the presenter only later, when tapped.
        initViews(view);
        if (null != savedInstanceState) {
            SchoolHistoryItem searchItem = savedInstanceState.getParcelable("param_search");
            String query = savedInstanceState.getString("param_search_query");
            searchType = savedInstanceState.getInt("search_type");
            presenter = new MixedListPresenter(this, searchItem, query);
        } else if (getArguments() != null) {
            SchoolHistoryItem searchItem = getArguments().getParcelable("param_search");
            String query = getArguments().getString("param_search_query");
            searchType = getArguments().getInt("search_type");
            presenter = new MixedListPresenter(this, searchItem, query);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes nothing when onViewCreated has not yet created a presenter.
        if (null != presenter) {
            outState.putParcelable("param_search", presenter.getSearchOption());
            outState.putString("param_search_query", presenter.getKeyword());
            outState.putInt("search_type", searchType);
        }
        super.onSaveInstanceState(outState);
    }

    private void initViews(@NonNull View view) {
        placeholderLayout = view.findViewById(R.id.search_result_pl);
        refreshLayout = view.findViewById(R.id.search_result_srl);
        recyclerView = view.findViewById(R.id.search_result_rv);
        emptyLayout = view.findViewById(R.id.search_result_empty);
        LinearLayoutManager layoutManage = new LinearLayoutManager(getContext());
        layoutManage.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManage);
        recyclerView.setHasFixedSize(true);
        recyclerView.requestFocus();
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The empty state shows the no-results text and image. The error state retries through
        // reload when tapped.
        PlaceHolderLayout.EmptyConfig.Builder builder = new PlaceHolderLayout.EmptyConfig.Builder();
        builder.setTitle(getString(R.string.search_result_empty));
        builder.setImage(getResources().getDrawable(R.mipmap.ic_search_empty));
        placeholderLayout.setPlaceholderEmpty(builder.build());

        PlaceHolderLayout.ErrorConfig.Builder builder2 = new PlaceHolderLayout.ErrorConfig.Builder();
        builder2.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        placeholderLayout.setPlaceholderError(builder2.build());
    }

    /**
     * Arguments are attached only for non-empty incomingText; otherwise item and searchType are
     * dropped too.
     */
    public static SearchResultByTypeFragment newInstance(SchoolHistoryItem item, String incomingText, int searchType) {
        SearchResultByTypeFragment fragment = new SearchResultByTypeFragment();
        if (!TextUtils.isEmpty(incomingText)) {
            Bundle args = new Bundle();
            args.putParcelable("param_search", item);
            args.putString("param_search_query", incomingText);
            args.putInt("search_type", searchType);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void showLoadError() {
        // Puts the placeholder into its empty state, then hides it in favour of emptyLayout with a
        // fresh hot-tags fragment.
        placeholderLayout.showEmpty();
        placeholderLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        showEmptyFragment();
    }

    @Override
    public void onFinished() {
        // Goes through runOnUiThread so the presenter can report completion from any thread before
        // the spinner is stopped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(View v, final int school_id) {
        if (null != listener) {
            listener.onItemClick(v, school_id);
            Analytics.trackWithExtras(v.getContext(), getPageName(), "schoolV2_search_school", new HashMap<String, String>() {{
                put("app_school_id", String.valueOf(school_id));
            }});
        }
    }

    @Override
    public void onShare(View v, final String video_id, String video_play_url, String video_des_url,
                        String video_image_url, int video_play_pos, boolean landscape,
                        ShareInfo share, int video_play_from, String video_shared_school_id) {
        if (null != listener) {
            listener.onShare(v, video_play_url, video_des_url, video_image_url, video_play_pos, landscape, share, video_play_from, video_shared_school_id);
            Analytics.trackWithExtras(v.getContext(), getPageName(), "search_video_click", new HashMap<String, String>() {{
                put("app_video_id", video_id);
            }});
        }
    }

    @Override
    public void onNewsClick(View v, final NewsRecommendModel model) {
        if (null != listener) {
            listener.onNewsClick(v, model);
            Analytics.trackWithExtras(v.getContext(), getPageName(), "search_article_click", new HashMap<String, String>() {{
                put("app_article_id", model.news_id);
            }});
        }
    }

    /**
     * Called when data arrives. It brings back the content view over any error layout and passes
     * noMore straight to setLoadFinished. The adapter is redrawn only once onLazyLoad has created
     * it.
     */
    @Override
    public void setHasMore(boolean noMore) {
        placeholderLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        placeholderLayout.showContent();
        recyclerView.setLoadFinished(noMore);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public SearchResultByTypeFragment setListener(FeedItemCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shared by the swipe gesture, the refresh callback and the error placeholder. It clears the
     * footer's finished state first, so paging can resume after fresh results arrive.
     */
    public void reload() {
        recyclerView.resetLoadState();
        presenter.refresh(searchType);
    }

    @Override
    protected void onLazyLoad() {
        // Each adapter wraps the presenter's own list for its type. Any other value leaves adapter
        // null, so the list gets no adapter.
        switch (searchType) {
            case 1:
                adapter = new SchoolAdapter(this, presenter.getSchools());
                break;
            case 2:
                adapter = new NewsAdapter(this, presenter.getNewsList());
                break;
            case 3:
                adapter = new VideoAdapter(this, presenter.getMediaLibraries());
                break;
        }
        recyclerView.setAdapter(adapter);
        // Reaching the list end asks for the next page of the same type.
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore(searchType);
            }
        });
        // The listener and the callback both route to reload, so a swipe and a refresh started by
        // the helper behave the same.
        SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }
}
