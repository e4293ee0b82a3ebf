/*
 * Lazily loads the user's favorite news into a paged recycler with pull-to-refresh and with empty
 * and error placeholders. onViewCreated only binds views and placeholders. The presenter, adapter,
 * load-more listener and refresh receiver are created in onLazyLoad, so any callback that touches
 * presenter or adapter depends on that having run. The presenter drives the screen through
 * NewsRecommendView callbacks, and several of them post their UI work with runOnUiThread. Every
 * reload goes through retryLoad, whether it comes from a pull, the error placeholder, a local
 * broadcast or a removed item.
 */
package com.evtetec.offer.myfavorite.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.view.PlaceHolderLayout;

import divider.DividerDecoration;
import app.news.NewsRecommendPresenter;
import app.news.NewsRecommendView;
import app.news.recommend.NewsRecommendAdapter;
import app.ui.SwipeRefreshHelper;

public class NewsFavFragment extends OFRBaseLazyFragment implements NewsRecommendView {

    /**
     * Stays null until onLazyLoad runs.
     */
    private NewsRecommendPresenter presenter;
    private PlaceHolderLayout placeHolderLayout;
    private HFRecyclerView recyclerView;
    private IgnoredAbleSwipeRefreshLayout swipeRefreshLayout;
    private NewsRecommendAdapter adapter;
    /**
     * Registered in onLazyLoad, then unregistered and nulled in onDestroyView; the null check
     * covers a view destroyed before lazy loading ran.
     */
    private NewsFavRefreshReceiver refreshReceiver;

    public static NewsFavFragment newInstance(boolean isVisible) {
        NewsFavFragment newsFavFragment = new NewsFavFragment();
        // MyFavoriteActivity passes true only for this first tab.
        newsFavFragment.setPendingVisible(isVisible);
        return newsFavFragment;
    }

    @Override
    public void addRecommend(NewsRecommendModel model) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        // With CLEAR_TOP, an existing NewsDetailActivity in the task has the activities above it
        // cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("news_detail_model", model);
        startActivity(intent);
    }

    @Override
    public void removeRecommend(NewsRecommendModel newsRecommendModel) {
        // Removal can be requested before onLazyLoad has created the presenter.
        if(presenter != null){
            presenter.deleteRecommend(newsRecommendModel);
        }
    }

    @Override
    public void showEmpty() {
        placeHolderLayout.showEmpty();
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeHolderLayout.showError();
            }
        });
    }

    @Override
    public void refreshList() {
        // Switching to content before notifying makes the refreshed list visible instead of a
        // leftover placeholder.
        placeHolderLayout.showContent();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_news, container, false);
    }

    @Override
    public void onDestroyView() {
        if (refreshReceiver != null) {
            // Unregistering before super stops broadcasts from calling retryLoad after the views
            // are gone.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeHolderLayout = view.findViewById(R.id.my_fav_news_empty);
        recyclerView = view.findViewById(R.id.my_fav_news_xrv);
        swipeRefreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.my_fav_news_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerDecoration decor = new DividerDecoration.Builder(getActivity())
                .sizeResId(R.dimen.size_divider)
                .build();
        recyclerView.addItemDecoration(decor);
        PlaceHolderLayout.EmptyConfig.Builder emptyConfigBuilder = new PlaceHolderLayout.EmptyConfig.Builder();
        emptyConfigBuilder.setTitle(getString(R.string.empty_title_favorite_info));
        emptyConfigBuilder.setContent(getString(R.string.empty_content_favorite_info));
        emptyConfigBuilder.setImage(getResources().getDrawable(R.mipmap.ic_favorite_empty));
        placeHolderLayout.setPlaceholderEmpty(emptyConfigBuilder.build());
        PlaceHolderLayout.ErrorConfig.Builder errorConfigBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
        // Tapping the error placeholder runs the same reload as a pull.
        errorConfigBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        placeHolderLayout.setPlaceholderError(errorConfigBuilder.build());
    }

    @Override
    public void setHasMore(final boolean hasMore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hasMore is passed to setLoadFinished unchanged.
                recyclerView.setLoadFinished(hasMore);
            }
        });
    }

    /**
     * Load-more state is reset before the presenter refreshes, so paging state from the previous
     * list does not carry over.
     */
    public void retryLoad() {
        recyclerView.resetLoadState();
        presenter.refresh();
    }

    @Override
    protected void onLazyLoad() {
        presenter = new NewsRecommendPresenter(this);
        // The adapter receives the presenter's recommends list; refreshList passes no new data and
        // only notifies.
        adapter = new NewsRecommendAdapter(this, presenter.getRecommends());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // The same retryLoad is given both as the pull listener and as the helper's callback.
        SwipeRefreshHelper.startRefresh(swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retryLoad();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                retryLoad();
            }
        });
        // Registered here rather than in onViewCreated, so a broadcast that arrives before lazy
        // loading has no presenter to call.
        refreshReceiver = new NewsFavRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offerrefresh.news_fav");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    class NewsFavRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action, so the check passes for every broadcast this
            // receiver gets.
            if (TextUtils.equals(action, "com.evtetec.offerrefresh.news_fav")) {
                retryLoad();
            }
        }
    }

    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner whether a pull or onItemRemoved started it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemRemoved() {
        // The spinner is turned on by hand because this reload is not a user pull; onFinished
        // turns it off.
        swipeRefreshLayout.setRefreshing(true);
        retryLoad();
    }
}
