/*
 * Shows the discovery tab: a pull-to-refresh, paged news list backed by NewsPresenter, a header
 * with the selected country, a search entry, and either a group-join strip or a customer-service
 * icon. onViewCreated wires the views, presenter and adapter. onLazyLoad starts the first refresh
 * and registers a local broadcast receiver. onDestroyView unregisters that receiver and cancels
 * presenter requests. Results come back through the NewsView callbacks, which update the adapter,
 * the placeholder and the refresh spinner. Incoming broadcasts either reload the feed after a
 * country change or recheck whether the group tip should show.
 */
package com.evtetec.offer.home.discovery;

import event.EventPresets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.community.NewsPresenter;
import app.community.NewsView;
import app.core.TransitionLauncher;
import app.discovery.adapter.NewsFeedAdapter;
import app.storage.PrefsMigration;
import app.ui.SwipeRefreshHelper;
import analytics.Analytics;
import analytics2.AnalyticsHelper;
import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.Task;
import com.evtetec.model.news.NewsColumnsModel;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.h5.H5StaticActivity;
import com.evtetec.offer.home.IntentionCountryActivity;
import com.evtetec.offer.news.NewsColumnActivity;
import com.evtetec.offer.search.SearchActivity;
import com.evtetec.offer.view.OFRProgressBar;
import com.evtetec.offer.view.PlaceHolderLayout;
import search.history.SchoolHistoryItem;
import task.TaskLauncher;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the NewsView for its own NewsPresenter, so the presenter calls back into the show and
 * set methods below.
 */
public class DiscoveryFragment extends OFRBaseLazyFragment implements NewsView {

    /**
     * Event name reported when the group-join strip is tapped.
     */
    private static final String EVENT_SCHOOL_HEAD = "schoolV2_head_enter";
    private OFRProgressBar loadingBar;
    private HFRecyclerView newsList;
    private IgnoredAbleSwipeRefreshLayout swipeRefresh;
    private PlaceHolderLayout placeHolder;
    private NewsPresenter presenter;
    private NewsFeedAdapter adapter;
    private AppCompatTextView countryView;
    /**
     * Country captured at the last refresh; it stays null until refreshNews or onCountryChanged
     * has run, and the receiver compares against it to detect a change.
     */
    private WishCountry country;
    /**
     * Non-null only between onLazyLoad and onDestroyView; the null check there keeps it from being
     * unregistered twice.
     */
    private BroadcastReceiver receiver;
    private ImageView service53Icon;
    private RelativeLayout searchTab;
    private LinearLayout groupLayout;
    private ImageView groupAvatar1;
    private ImageView groupAvatar2;
    private ImageView groupAvatar3;
    private ImageView groupAvatar4;
    private LinearLayout groupTipLayout;
    private TextView groupTipText;
    private TextView searchHint;

    /**
     * The flag is handed to the lazy-loading base class, which decides when onLazyLoad fires.
     */
    public static DiscoveryFragment newInstance(boolean pendingVisible) {
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    /**
     * Reads the country from the presenter each time instead of using the cached field, so it
     * reflects the latest selection; it needs presenter, which is only set in onViewCreated.
     */
    public WishCountry getCurrentCountry() {
        return presenter.loadCountry();
    }

    @Override
    public void refreshNewsList() {
        // Redraws the adapter, then hands the banner back to the adapter through releaseBanner.
        adapter.notifyDataSetChanged();
        adapter.releaseBanner();
    }

    /**
     * Swaps the customer-service icon for the group strip; avatarList must hold at least four
     * entries, because fewer make get throw IndexOutOfBoundsException.
     */
    @Override
    public void showJoinGroup(final Task task, List<String> avatarList, final String groupTip) {
        service53Icon.setVisibility(View.GONE);
        groupLayout.setVisibility(View.VISIBLE);
        // A null or empty tip falls back to the string resource for display, but the analytics
        // extra below still records the raw value, which may be null.
        groupTipText.setText(TextUtils.isEmpty(groupTip) ? getString(R.string.group_tip) : groupTip);
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskLauncher.launchTask(view.getContext(), task, getPageName());
                // The uri extra becomes "" when task is null, so tracking still sends a map; the
                // double-brace HashMap is an anonymous subclass that holds a reference to this
                // fragment.
                Analytics.trackWithExtras(getActivity2(), getPageName(), EVENT_SCHOOL_HEAD, new HashMap<String, String>(){{
                    put("app_school_id", "主页发现");
                    put("url", task != null ? task.uri : "");
                    put("category", groupTip);
                }});
            }
        });
        // Each avatar loads without animation and shows the default avatar until its image
        // arrives.
        getImageLoader()
                .load(avatarList.get(0))
                .placeholder(R.mipmap.avatar_default)
                .dontAnimate()
                .into(groupAvatar1);
        getImageLoader()
                .load(avatarList.get(1))
                .placeholder(R.mipmap.avatar_default)
                .dontAnimate()
                .into(groupAvatar2);
        getImageLoader()
                .load(avatarList.get(2))
                .placeholder(R.mipmap.avatar_default)
                .dontAnimate()
                .into(groupAvatar3);
        getImageLoader()
                .load(avatarList.get(3))
                .placeholder(R.mipmap.avatar_default)
                .dontAnimate()
                .into(groupAvatar4);
        // The tip shows only while the user preference still allows it; tapping it below turns
        // that preference off for good.
        if (PrefsMigration.getUserPrefs().isGroupTip(getActivity2())) {
            groupTipLayout.setVisibility(View.VISIBLE);
        } else {
            groupTipLayout.setVisibility(View.GONE);
        }
        // Dismissal hides the tip here, stores false so later showJoinGroup calls keep it hidden,
        // then broadcasts locally so other listeners of that action can react.
        groupTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupTipLayout.setVisibility(View.GONE);
                PrefsMigration.getUserPrefs().setGroupTip(view.getContext(), false);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.evtetec.offer.school.group.tip"));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    /**
     * Unregisters before super so the receiver never fires against views that are being torn down,
     * and cancels pending presenter work so no callback touches released views.
     */
    @Override
    public void onDestroyView() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
        if (presenter != null) {
            presenter.cancelRequests();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view lookups must come before the presenter is created, since presenter callbacks
        // write into these fields.
        loadingBar = (OFRProgressBar) view.findViewById(R.id.news_loading_bar);
        newsList = (HFRecyclerView) view.findViewById(R.id.news_newslist);
        swipeRefresh = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.news_newslist_contain);
        placeHolder = (PlaceHolderLayout) view.findViewById(R.id.news_contain);
        countryView = (AppCompatTextView) view.findViewById(R.id.discovery_changecountry);
        service53Icon = (ImageView) view.findViewById(R.id.discovery_53service);
        searchTab = (RelativeLayout) view.findViewById(R.id.discovery_tab_search);
        groupLayout = (LinearLayout) view.findViewById(R.id.discovery_group);
        groupAvatar1 = (ImageView) view.findViewById(R.id.discovery_group_1);
        groupAvatar2 = (ImageView) view.findViewById(R.id.discovery_group_2);
        groupAvatar3 = (ImageView) view.findViewById(R.id.discovery_group_3);
        groupAvatar4 = (ImageView) view.findViewById(R.id.discovery_group_4);
        groupTipLayout = (LinearLayout) view.findViewById(R.id.discovery_group_tip);
        groupTipText = (TextView) view.findViewById(R.id.news_group_tip);
        searchHint = (TextView) view.findViewById(R.id.discovery_tab_search_hint);

        // Configures the placeholder's empty state; showNewsEmpty later reveals it.
        PlaceHolderLayout.EmptyConfig.Builder emptyConfig = new PlaceHolderLayout.EmptyConfig.Builder();
        emptyConfig.setTitle(getString(R.string.empty_title_news));
        placeHolder.setPlaceholderEmpty(emptyConfig.build());

        newsList.setLayoutManager(new LinearLayoutManager(getContext()));
        newsList.setHasFixedSize(true);
        // The presenter must exist before the adapter, which is given the presenter's own lists,
        // so presenter loads and adapter refreshes share the same data.
        presenter = new NewsPresenter(this);
        adapter = new NewsFeedAdapter(this, presenter.getDiscoveryList(), presenter.getNewsCells(), presenter.getHotNews());
        newsList.setAdapter(adapter);

        // Scrolling to the end asks the presenter for the next page; setHasMore then tells the
        // list whether further pages exist.
        newsList.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreNews();
            }
        });

        // Uses a fresh presenter read because the country field is still null at this point.
        countryView.setText(getCurrentCountry().cn_name);
        service53Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomerService(view);
            }
        });
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCountryPicker();
            }
        });
        searchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        // The group strip is requested right away, while news loading waits for onLazyLoad.
        presenter.loadJoinGroup();
    }

    /**
     * Despite its name, this only hides and drops the loading bar; presenter requests are
     * cancelled in onDestroyView instead.
     */
    @Override
    protected void releasePresenter() {
        if (loadingBar != null) {
            loadingBar.hide();
            loadingBar = null;
        }
    }

    /**
     * Both the pull gesture and the helper's start callback lead to refreshNews, so the first
     * visible load and later manual pulls follow the same path.
     */
    @Override
    protected void onLazyLoad() {
        SwipeRefreshHelper.startRefresh(swipeRefresh,
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshNews();
                    }
                }, new SwipeRefreshHelper.RefreshCallback() {
                    @Override
                    public void onRefresh() {
                        refreshNews();
                    }
                });

        // Registered here rather than in onViewCreated, so broadcasts are handled only once the
        // tab has lazily loaded; onDestroyView removes it.
        receiver = new DiscoveryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offer.home.news");
        filter.addAction("com.evtetec.offer.dicovery.group.tip");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * Caches the country for later change detection, resets paging so load-more can fire again,
     * and reloads discovery, news and schools; unlike onCountryChanged it also loads schools but
     * leaves the header text alone.
     */
    public void refreshNews() {
        country = presenter.loadCountry();
        newsList.resetLoadState();
        presenter.loadDiscovery();
        presenter.loadNews();
        presenter.loadSchools();
    }

    public void openCustomerService(View view) {
        AnalyticsHelper.logEventData(getActivity(), EventPresets.customerService());
        final Intent intent = new Intent(getActivity(), H5StaticActivity.class);
        intent.putExtra("static_h5_type", "customer_service_h5_introduction");
        TransitionLauncher.startActivityWithView(getActivity(), intent, view);

        Analytics.track(getContext(), getPageName(), "_53service");
    }

    /**
     * Only opens the picker; the change is picked up later through the home-news broadcast, which
     * leads to onCountryChanged.
     */
    public void openCountryPicker() {
        Intent intent = new Intent(getActivity2(), IntentionCountryActivity.class);
        getActivity2().startActivity(intent);
    }

    @Override
    public void showTask(Task task) {
        TaskLauncher.launchTask(getContext(), task, getPageName());
    }

    /**
     * Search is scoped to the current country's id and the NEWS history category; a null view
     * starts the activity without a shared-element source.
     */
    public void openSearch() {
        final WishCountry country = presenter.loadCountry();
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("param_search", new SchoolHistoryItem(country.country_id, SchoolHistoryItem.HistoryCategory.NEWS));
        TransitionLauncher.startActivityWithView(getActivity(), intent, null);
        Analytics.trackWithExtras(getActivity2(), getPageName(), "search_entrance", new HashMap<String, String>() {{
            put("category", "发现");
        }});
    }

    /**
     * Same reload steps as refreshNews but without loadSchools, then updates the header label to
     * the new country name.
     */
    public void onCountryChanged() {
        country = presenter.loadCountry();
        newsList.resetLoadState();
        presenter.loadDiscovery();
        presenter.loadNews();
        countryView.setText(getCurrentCountry().cn_name);
    }

    /**
     * The result text replaces the search hint, and the adapter is redrawn as well.
     */
    @Override
    public void showSearchResult(String result) {
        searchHint.setText(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * A column with a task is launched through TaskLauncher; otherwise the whole model is passed
     * as an extra to NewsColumnActivity, so its type must be storable in an Intent.
     */
    @Override
    public void showColumn(NewsColumnsModel columnsModel, View view) {
        if (columnsModel.task != null) {
            TaskLauncher.launchTask(getContext(), columnsModel.task, getPageName());
        } else {
            Intent intent = new Intent(getActivity(), NewsColumnActivity.class);
            intent.putExtra("com.evtetec.offernews_columns_model", columnsModel);
            TransitionLauncher.startActivityWithView(getActivity(), intent, view);
        }
    }

    /**
     * Routed through the base fragment's runOnUiThread helper, unlike setHasMore, which touches
     * views directly.
     */
    @Override
    public void showNewsEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeHolder.showEmpty();
            }
        });
    }

    /**
     * Stops the refresh spinner whether or not the load produced data.
     */
    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Reverses showJoinGroup by bringing back the customer-service icon; the tip layout's
     * visibility is left as it was.
     */
    @Override
    public void hideJoinGroup() {
        service53Icon.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.GONE);
    }

    /**
     * Any page result switches the placeholder to content before the adapter redraws, and hasMore
     * is passed straight to the list's load state.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        placeHolder.showContent();
        adapter.notifyDataSetChanged();
        newsList.setLoadFinished(hasMore);
    }

    /**
     * An inner, non-static class, so it can read the fragment's fields and presenter directly.
     */
    class DiscoveryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Ignores intents that carry no action, since the switch on a null string would throw.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.evtetec.offer.home.news":
                    // Reload only when the selected country has changed since the last load
                    if (country != null && presenter.loadCountry().country_id != country.country_id) {
                        onCountryChanged();
                        Analytics.trackWithExtras(getActivity2(), getPageName(), "changecountry", new HashMap<String, String>(){{
                            put("index", "主页发现");
                            put("country", presenter.loadCountry().cn_name);
                        }});
                    }
                    break;
                // Shows the tip only if the group strip is visible and the preference still allows
                // it; the null checks cover broadcasts that arrive before the views are bound.
                case "com.evtetec.offer.dicovery.group.tip":
                    if (groupLayout != null && groupTipLayout != null) {
                        groupTipLayout.setVisibility(groupLayout.getVisibility() == View.VISIBLE && PrefsMigration.getUserPrefs().isGroupTip(getActivity2())
                                ? View.VISIBLE : View.GONE);
                    }
                    break;
            }
        }
    }
}
