/*
 * Hosts the school-choice home screen: a toolbar with the chosen country, a search bar, either a
 * customer-service button or a group entry, and a ViewPager with one list tab per rank type. Views
 * are bound in onViewCreated, but the SchoolPresenter and the local broadcast receiver are created
 * only in onLazyLoad. The presenter receives this fragment as its SchoolView, whose methods
 * (setupTabs, setSearchHint, showPopList, showCustomerService, showGroupEntry) fill the screen.
 * SchoolActionReceiver reacts to two local broadcasts: a country change, which reloads country
 * data, and a group-tip change, which shows or hides the tip. The receiver is unregistered in
 * onDestroyView.
 */
package com.evtetec.offer.home.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.model.Task;
import com.evtetec.model.school.SchoolRankType;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.h5.H5StaticActivity;
import com.evtetec.offer.home.IntentionCountryActivity;
import com.evtetec.offer.pop.PopListActivity;
import com.evtetec.offer.school.schoollist.SchoolCommonListFragment;
import com.evtetec.offer.school.schoollist.SchoolRecommendListFragment;
import com.evtetec.offer.search.SearchActivity;
import com.evtetec.offer.view.OFRProgressBar;

import school.SchoolPresenter;
import school.SchoolView;

import app.core.TransitionLauncher;
import analytics.Analytics;
import task.TaskLauncher;
import app.storage.PrefsMigration;
import app.view.LoadingView;
import app.ui.deferred.QueuedFragment;
import pager.FragmentListPagerAdapter;
import search.history.SchoolHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选校主页
 */
public class SchoolFragment extends OFRBaseLazyFragment implements SchoolView {

    private Toolbar toolbar;
    private AppCompatTextView countryNameView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OFRProgressBar loadingBar;
    /**
     * Created only in onLazyLoad, so it is null until the lazy load runs. setupTabs checks for
     * that, while openSearch and the receiver rely on it already existing.
     */
    private SchoolPresenter presenter;
    /**
     * Registered in onLazyLoad, then unregistered and cleared in onDestroyView; null means nothing
     * is registered.
     */
    private BroadcastReceiver actionReceiver;
    private RelativeLayout searchView;
    private ImageView serviceView;
    private TextView searchHintView;

    private LinearLayout groupLayout;
    private ImageView groupImageFirst;
    private ImageView groupImageSecond;
    private ImageView groupImageThird;
    private ImageView groupImageFourth;
    /**
     * Dismissible tip beside the group entry, shown while the user preference for it is set.
     */
    private LinearLayout groupTipLayout;
    private TextView groupTipView;

    public static SchoolFragment newInstance(boolean pendingVisible) {
        SchoolFragment schoolFragment = new SchoolFragment();
        schoolFragment.setPendingVisible(pendingVisible);
        return schoolFragment;
    }

    @Override
    public void showPopList(String couponList, String showFunctionOrNewList, String petitionList, String subscribeList) {
        // Does nothing when getActivity2 returns null. The four strings are forwarded unchanged as
        // extras under their pop_* keys.
        if (getActivity2() != null) {
            Intent intent = new Intent(getActivity2(), PopListActivity.class);
            intent.putExtra("pop_newcoupon_list", couponList);
            intent.putExtra("pop_newfunction_list", showFunctionOrNewList);
            intent.putExtra("pop_petition_list", petitionList);
            intent.putExtra("pop_subscribe_list", subscribeList);
            getActivity2().startActivity(intent);
        }
    }

    /**
     * Cached in onViewCreated. setSearchHint checks it for null, so calls made before the view
     * exists are ignored.
     */
    private Resources resources;

    @Override
    public void setSearchHint(String schoolHint) {
        if (resources != null) {
            // Falls back to the default search text when the hint is empty or the fragment is no
            // longer added.
            if (!TextUtils.isEmpty(schoolHint) && isAdded()) {
                searchHintView.setText(schoolHint);
            } else {
                searchHintView.setText(resources.getString(R.string.school_tab_search));
            }
        }
    }

    @Override
    public void showCustomerService() {
        // Customer service and group entry share the header slot. This path shows the service
        // button and hides both the group entry and its tip, while showGroupEntry does the
        // opposite.
        serviceView.setVisibility(View.VISIBLE);
        groupLayout.setVisibility(View.GONE);
        groupTipLayout.setVisibility(View.GONE);

        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), H5StaticActivity.class);
                intent.putExtra("static_h5_type", "customer_service_h5_school");
                TransitionLauncher.startActivityWithView(getActivity(), intent, view);
            }
        });
    }

    @Override
    public void showGroupEntry(final Task groupTask, final List<String> imageList, final String groupTip) {

        serviceView.setVisibility(View.GONE);
        groupLayout.setVisibility(View.VISIBLE);
        // An empty groupTip falls back to the R.string.group_tip text, but the raw value, possibly
        // empty, is still what goes into the tracked category.
        groupTipView.setText(TextUtils.isEmpty(groupTip) ? getString(R.string.group_tip) : groupTip);


        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskLauncher.launchTask(view.getContext(), groupTask, getPageName());

                Analytics.trackWithExtras(getActivity2(), getPageName(), "schoolV2_head_enter", new HashMap<String, String>() {{
                    put("app_school_id", "主页学校广场");
                    // A null task is tracked with an empty url.
                    put("url", groupTask != null ? groupTask.uri : "");
                    put("category", groupTip);
                }});
            }
        });

        // imageList must hold at least four URLs, one per avatar slot in order; with fewer, get
        // throws IndexOutOfBoundsException.
        getImageLoader().load(imageList.get(0)).placeholder(R.mipmap.avatar_default).dontAnimate().into(groupImageFirst);
        getImageLoader().load(imageList.get(1)).placeholder(R.mipmap.avatar_default).dontAnimate().into(groupImageSecond);
        getImageLoader().load(imageList.get(2)).placeholder(R.mipmap.avatar_default).dontAnimate().into(groupImageThird);
        getImageLoader().load(imageList.get(3)).placeholder(R.mipmap.avatar_default).dontAnimate().into(groupImageFourth);

        // The tip's visibility follows the stored preference, so once dismissed it stays hidden on
        // later calls.
        if (PrefsMigration.getUserPrefs().isGroupTip(getActivity2())) {
            groupTipLayout.setVisibility(View.VISIBLE);
        } else {
            groupTipLayout.setVisibility(View.GONE);
        }

        groupTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal hides the tip and clears the preference, so later showGroupEntry calls
                // keep it hidden. It then broadcasts a local action that SchoolActionReceiver does
                // not register for, so this fragment's own tip is hidden directly here.
                groupTipLayout.setVisibility(View.GONE);

                PrefsMigration.getUserPrefs().setGroupTip(view.getContext(),
                        false);
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("com.evtetec.offer.dicovery.group.tip"));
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
        // Lets the fragment take part in the options menu of the toolbar installed in
        // onViewCreated.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_school,
                container, false);
    }


    public void openSearch() {
        // Needs presenter to exist, so it works only after onLazyLoad. The current country's id
        // scopes the search history item, which carries the ISCHOOL category.
        WishCountry wishCountry = presenter.getCountry();

        Intent intent = new Intent(getActivity(), SearchActivity.class);
        SchoolHistoryItem item = new SchoolHistoryItem(wishCountry.country_id, SchoolHistoryItem.HistoryCategory.ISCHOOL);
        intent.putExtra("param_search", item);
        TransitionLauncher.startActivityWithView(getActivity(), intent, null);
        Analytics.trackWithExtras(getActivity2(), getPageName(), "search_entrance", new HashMap<String, String>() {{
            put("category", "院校");
        }});
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.school_tab_toolbar);
        loadingBar = (OFRProgressBar) view.findViewById(R.id.school_loading_bar);
        viewPager = (ViewPager) view.findViewById(R.id.schools_viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.school_tab_layout);
        countryNameView = (AppCompatTextView) view.findViewById(R.id.school_tab_countryname);
        searchView = (RelativeLayout) view.findViewById(R.id.school_tab_search);
        serviceView = (ImageView) view.findViewById(R.id.school_list_51service);
        searchHintView = (TextView) view.findViewById(R.id.school_tab_search_hint);

        groupLayout = (LinearLayout) view.findViewById(R.id.school_list_group);
        groupImageFirst = (ImageView) view.findViewById(R.id.school_list_group_1);
        groupImageSecond = (ImageView) view.findViewById(R.id.school_list_group_2);
        groupImageThird = (ImageView) view.findViewById(R.id.school_list_group_3);
        groupImageFourth = (ImageView) view.findViewById(R.id.school_list_group_4);
        groupTipLayout = (LinearLayout) view.findViewById(R.id.school_group_tip);
        groupTipView = (TextView) view.findViewById(R.id.school_tip);

        // Cached for setSearchHint's fallback text. The host must be an AppCompatActivity, because
        // the toolbar becomes its support action bar with home, up and title display all turned
        // off.
        resources = getResources();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Tapping the search bar runs openSearch, which reads the presenter's country, so the bar
        // only works after onLazyLoad.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        countryNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity2(), IntentionCountryActivity.class);
                getActivity2().startActivity(intent);
            }
        });
    }

    @Override
    protected LoadingView getLoadingIndicator() {
        return loadingBar;
    }

    /**
     * loadingBar is nulled after release, so getLoadingIndicator returns null from then on.
     */
    @Override
    protected void releasePresenter() {
        if (loadingBar != null) {
            loadingBar.hide();
            loadingBar = null;
        }
    }

    @Override
    protected void onLazyLoad() {
        // The loading view is handed over before start and the two loads so they can use it; the
        // presenter receives the calls in the order start, loadCountryData, loadExtras.
        presenter = new SchoolPresenter(this);
        presenter.setLoadingView(this.getLoadingIndicator());
        presenter.start();
        presenter.loadCountryData();
        presenter.loadExtras();
        // The receiver is registered only after the presenter exists, which is why onReceive can
        // call presenter without a null check.
        actionReceiver = new SchoolActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evtetec.offer.home.school");
        intentFilter.addAction("com.evtetec.offer.school.group.tip");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onLazyLoad. Clearing the field prevents a second
        // unregister of the same receiver.
        if (null != actionReceiver) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setupTabs() {
        // Returns with no change if the lazy load has not yet created the presenter or no rank
        // types are known, leaving any earlier tabs in place.
        if (presenter == null) {
            return;
        }
        final ArrayList<SchoolRankType> rankTypes = presenter.getRankTypes();
        if (rankTypes == null || rankTypes.size() <= 0) {
            return;
        }
        ArrayList<QueuedFragment> rankTabs = new ArrayList<>();
        WishCountry wishCountry = presenter.getCountry();
        countryNameView.setText(wishCountry.cn_name);
        final int count = rankTypes.size();
        // Tab 0 is always the recommend list, and it is given no rank type. Every later index i
        // gets a common list for rankTypes.get(i). With three rank types the tabs are recommend,
        // common(type 1) and common(type 2), all for the same country id.
        for (int i = 0; i < count; i++) {
            int countryId = wishCountry.country_id;
            QueuedFragment queuedFragment = i == 0 ? SchoolRecommendListFragment.newInstance(countryId, true)
                    : SchoolCommonListFragment.newInstance(countryId, rankTypes.get(i), false);
            rankTabs.add(queuedFragment);
        }

        FragmentListPagerAdapter<QueuedFragment> adapter = new SchoolFragment.RankPagerAdapter(getChildFragmentManager(), rankTabs, rankTypes);

        viewPager.setAdapter(adapter);
        // Keeps every tab's fragment alive; for example, three tabs give an offscreen limit of 3.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Clears listeners from any earlier setup before the TabLayout attaches its own.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setupWithViewPager(viewPager);
        // A single rank type hides the tab strip; two or more show it.
        tabLayout.setVisibility(adapter.getCount() < 2 ? View.GONE : View.VISIBLE);

        // setOnPageChangeListener holds one listener apart from the added list, so this replaces
        // an earlier tracking listener without removing the TabLayout's.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Ignores positions past the end of the rank type list. A null type is tracked
                // with a null ranking.
                if (position >= rankTypes.size()) {
                    return;
                }
                final SchoolRankType type = rankTypes.get(position);
                Analytics.trackWithExtras(getContext(), getPageName(), "schoolV2_category", new HashMap<String, String>() {{
                    put("ranking", type != null ? type.key : null);
                }});
            }
        });
    }


    static class RankPagerAdapter extends FragmentListPagerAdapter<QueuedFragment> {

        /**
         * Parallel to the fragment list: the title at index i comes from rankTypes.get(i), and
         * setupTabs builds exactly one fragment per entry.
         */
        private final ArrayList<SchoolRankType> rankTypes;

        public RankPagerAdapter(FragmentManager fm, List<QueuedFragment> fragments,
                ArrayList<SchoolRankType> rankTypes) {
            super(fm, fragments);
            this.rankTypes = rankTypes;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null or empty list yields no title.
            return this.rankTypes != null && this.rankTypes.size() > 0 ? this.rankTypes.get(position).name : null;
        }
    }

    /**
     * Non-static, so it reads presenter and the group views of the enclosing fragment.
     */
    class SchoolActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored.
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.evtetec.offer.home.school":
                    // reload only when the chosen country has changed
                    if (presenter.getSavedCountry() != null && presenter.getCountry().country_id != presenter
                            .getSavedCountry().country_id) {
                        // Example: a current country id of 2 and a saved id of 5 differ, so the
                        // loading view is reattached and country data reloaded. Equal ids, or no
                        // saved country, skip both the reload and the changecountry event.
                        presenter.setLoadingView(SchoolFragment.this.getLoadingIndicator());
                        presenter.loadCountryData();
                        Analytics.trackWithExtras(getActivity2(), getPageName(), "changecountry", new HashMap<String, String>() {{
                            put("index", "主页学校广场");
                            put("country", presenter.getCountry().cn_name);
                        }});
                    }
                    break;
                case "com.evtetec.offer.school.group.tip":
                    // These views are null before onViewCreated. The tip reappears only while the
                    // group entry is showing and the preference is still set; otherwise it is
                    // hidden.
                    if (null != groupLayout && null != groupTipLayout) {
                        if (groupLayout.getVisibility() == View.VISIBLE && PrefsMigration.getUserPrefs().isGroupTip(getActivity2())) {
                            groupTipLayout.setVisibility(View.VISIBLE);
                        } else {
                            groupTipLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }
}
