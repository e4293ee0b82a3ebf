/*
 * Shows a news feed in a scrolling list whose header holds a banner carousel with a dot indicator
 * and a horizontal row of columns. DiscoveryPresenter loads and owns the banner, column and news
 * lists; the fragment hands those lists to the adapters once, then refreshes views when the
 * presenter calls back through the DiscoveryView methods. onViewCreated must find the views, add
 * the header, create the presenter and only then build adapters and listeners, because both read
 * the presenter. Pull-to-refresh reloads all three lists, and the carousel is told about resume,
 * pause and destroy through setLifeCycle.
 */
package com.evtetec.offer.home.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtetec.appcompat.view.pager.CarouselViewPager;
import com.evtetec.appcompat.view.recyclerview.OnRecyclerItemClickListener;
import com.evtetec.appcompat.view.recyclerview.divider.LineDividerDecoration;
import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.appcompat.view.swiperefresh.helper.SwipeRefreshHelper;
import com.evtetec.core.analytics.AnalyticsTracker;
import com.evtetec.core.app.SchoolInfoNavigator;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.Task;
import com.evtetec.model.news.NewsBannerModel;
import com.evtetec.model.news.NewsColumnsModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.home.discovery.adapter.BannerAdapter;
import com.evtetec.offer.home.discovery.adapter.ColumnsAdapter;
import com.evtetec.offer.home.discovery.adapter.FeedAdapter;
import com.evtetec.offer.home.discovery.presenter.DiscoveryPresenter;
import com.evtetec.offer.home.discovery.presenter.DiscoveryView;
import com.evtetec.offer.news.NewsColumnActivity;
import com.evtetec.offer.task.TaskRouter;
import com.evtetec.offer.view.IndicatorDotView;
import com.evtetec.offer.view.PlaceHolderLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscoveryListFragment extends OFRBaseFragment implements DiscoveryView {
    private CarouselViewPager bannerPager;
    private IndicatorDotView indicatorView;
    private HFRecyclerView newsList;
    private PlaceHolderLayout placeHolder;
    private RelativeLayout bannerContainer;
    private RecyclerView columnsList;
    private IgnoredAbleSwipeRefreshLayout refreshLayout;

    private DiscoveryPresenter presenter;
    private BannerAdapter bannerAdapter;
    private ColumnsAdapter columnsAdapter;
    private FeedAdapter feedAdapter;

    /**
     * The country id goes under "country_id_param", the same key onSaveInstanceState writes, so
     * onViewCreated reads one key from either source.
     */
    public static DiscoveryListFragment newInstance(int countryId){
        DiscoveryListFragment fragment = new DiscoveryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("country_id_param",countryId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list,container,false);
    }

    @Override
    public void onDestroy() {
        // The presenter and the pager exist only after onViewCreated, so both are null-checked
        // here and in the other lifecycle callbacks.
        if (presenter!=null)
            presenter.destroy();
        if (bannerPager!=null){
            bannerPager.setLifeCycle(2);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager!=null){
            bannerPager.setLifeCycle(1);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager!=null){
            bannerPager.setLifeCycle(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written only once the presenter exists; when the fragment is restored, this value takes
        // precedence over the original arguments.
        if(presenter!=null)
            outState.putInt("country_id_param", presenter.getCountryId());
        super.onSaveInstanceState(outState);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeHolder = (PlaceHolderLayout) view.findViewById( R.id.news_list_contain );

        PlaceHolderLayout.Placeholder.Builder holderBuilder = new PlaceHolderLayout.Placeholder.Builder();
        holderBuilder.setTitle( getString( R.string.empty_title_news ) );
        placeHolder.setPlaceholderEmpty( holderBuilder.build() );

        newsList = (HFRecyclerView) view.findViewById(R.id.newslist_newslist);
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.newslist_newslist_contain);
        newsList.setLayoutManager(new LinearLayoutManager(getContext()));
        newsList.setHasFixedSize(true);
        // Inflated with newsList as parent so layout params resolve, but not attached, since
        // addHeaderView attaches it below.
        View bannersView = getLayoutInflater(savedInstanceState).inflate(R.layout.include_news_banners,newsList,false);
        bannerPager = (CarouselViewPager) bannersView.findViewById(R.id.news_banner_viewpager);
        bannerContainer = (RelativeLayout) bannersView.findViewById(R.id.news_banner_container);
        indicatorView = (IndicatorDotView) bannersView.findViewById(R.id.news_banner_point_container);

        columnsList = (RecyclerView) bannersView.findViewById(R.id.news_columns_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        columnsList.setLayoutManager(linearLayoutManager);
        columnsList.setHasFixedSize(true);

        newsList.addHeaderView(bannersView);
        int countryId;
        // A saved country id wins over the creation arguments, so a recreated fragment keeps the
        // presenter's last country.
        if(savedInstanceState!=null && savedInstanceState.containsKey("country_id_param"))
            countryId = savedInstanceState.getInt("country_id_param");
        else
            countryId = getArguments().getInt("country_id_param");
        // The presenter must be built before initAdapters, which reads its lists, and before
        // bindListeners, whose callbacks call into it.
        presenter = new DiscoveryPresenter(this,countryId);
        initAdapters();
        bindListeners();
    }

    private void bindListeners(){
        columnsList.addOnItemTouchListener(new OnRecyclerItemClickListener(getContext()){
            @Override public void onItemClick(RecyclerView parent, View view, int position) {
                ArrayList<NewsColumnsModel> columnsModels = presenter.getColumns();
                // Clicks are ignored when the list is null or the position is past its end; for
                // example, with 3 columns a click reported at position 3 does nothing.
                if(columnsModels!=null && columnsModels.size()>position){
                    final NewsColumnsModel model = presenter.getColumns().get(position);
                    openColumn(model,view);
                    // Tracks the click under the "column" event, with the column id in the map
                    // under "key".
                    AnalyticsTracker.trackEvent(DiscoveryListFragment.this.getContext(), DiscoveryListFragment.this.getPageName(), "column", new HashMap<String,String>(){{
                        put("key",model.news_column_id);
                    }});
                }
            }
        });
        newsList.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Paging is driven by the presenter; onLoadFinished later tells newsList whether
                // another page can be requested.
                presenter.loadMoreNews();
            }
        });

        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ArrayList<NewsBannerModel> bannerModels = presenter.getBanners();
                // The pager position is wrapped by the banner count before it reaches the
                // indicator: with 4 banners, position 9 selects dot 1. With zero or one banner,
                // the indicator is left unchanged.
                if(bannerModels!=null && bannerModels.size()>1)
                    position = position % bannerModels.size();
                else
                    return;

                indicatorView.setSelectPosition(position);
            }
        });

        // A user swipe and a programmatic start of the refresh both run refreshData, so every
        // reload goes through the same path.
        SwipeRefreshHelper.bind(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refreshData();
            }
        }, new SwipeRefreshHelper.OnStartRefreshListener() {
            @Override public void onStartRefresh() {
                refreshData();
            }
        });
    }

    private void initAdapters(){
        // Each adapter is given the presenter's list at creation; later loads are shown through
        // notifyDataSetChanged in the callbacks below.
        bannerAdapter = new BannerAdapter(getPageName(),bannerPager, presenter.getBanners(), this);
        bannerPager.setAdapter(bannerAdapter);

        columnsAdapter = new ColumnsAdapter(presenter.getColumns(), getImageLoader());
        columnsList.setAdapter(columnsAdapter);

        feedAdapter = new FeedAdapter(presenter.getNewsList(), getImageLoader(), 1, getPageName(), 0);
        newsList.setAdapter(feedAdapter);
        newsList.addItemDecoration( new LineDividerDecoration.Builder( getActivity() )
                .sizeResId( R.dimen.size_divider )
                .build() );
    }

    @Override
    public void openTask(Task task) {
        TaskRouter.route(getContext(), task, getPageName());
    }

    public void openColumn(NewsColumnsModel column,View view){
        // A column that carries a task is routed like any other task; otherwise NewsColumnActivity
        // opens with the whole model as an extra, started through SchoolInfoNavigator with the
        // tapped view.
        if(column.task!=null){
            TaskRouter.route(getContext(), column.task,getPageName());
        }else {
            Intent intent = new Intent(getActivity(), NewsColumnActivity.class);
            intent.putExtra( "com.evtetec.offernews_columns_model", column );
            SchoolInfoNavigator.start(getActivity(),intent,view);
        }
    }

    /**
     * Swaps the placeholder for the content, redraws the feed, and passes loadMoreAble on so the
     * list knows whether to offer another page.
     */
    @Override public void onLoadFinished(boolean loadMoreAble) {
        placeHolder.showContent();
        feedAdapter.notifyDataSetChanged();
        newsList.setLoadFinished(loadMoreAble);
    }

    @Override public void refreshBanners() {
        ArrayList<NewsBannerModel> bannerModels = presenter.getBanners();
        // The whole banner block is hidden when there are no banners, and the indicator is rebuilt
        // with one dot per banner and the first one selected.
        int bannerVisable = bannerModels.size()>0?View.VISIBLE:View.GONE;
        bannerContainer.setVisibility(bannerVisable);
        bannerAdapter.notifyDataSetChanged();
        indicatorView.setup(bannerModels.size(),0);
    }

    @Override
    public void showColumns() {
        columnsList.setVisibility(View.VISIBLE);
        columnsAdapter.notifyDataSetChanged();
    }

    @Override public void hideBanners() {
        // Posted through runOnUiThread so the view is changed on the UI thread whichever thread
        // the presenter calls from; stopRefreshing, hideColumns and showEmptyPlaceholder do the
        // same.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override public void hideColumns() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                columnsList.setVisibility(View.GONE);
            }
        });
    }

    public void refreshData(){
        // The list's load state is reset before the reloads start, so paging can begin again from
        // the fresh first page.
        newsList.resetLoadState();
        presenter.loadBanners();
        presenter.loadNews();
        presenter.loadColumns();
    }

    @Override
    public void showEmptyPlaceholder() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                placeHolder.showEmpty();
            }
        });
    }
}
