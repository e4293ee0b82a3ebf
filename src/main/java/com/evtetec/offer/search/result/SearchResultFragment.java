/*
 * Hosts the search results screen: a ViewPager with four tabs (all, schools, articles, videos),
 * each given the same search item and query. It keeps those two values in saved state and rebuilds
 * the tabs from them in onViewCreated. Each child fragment reports clicks back here through
 * FeedItemCallback. This class then opens the school, news or video screen, or switches tabs when
 * the all tab asks for a category.
 */
package com.evtetec.offer.search.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.TransitionLauncher;

import com.google.android.material.tabs.TabLayout;
import com.evtetec.model.ShareInfo;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.news.NewsDetailActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.video.VideoPlayerActivity;

import analytics.Analytics;
import json.JsonUtils;
import app.listing.FeedItemCallback;
import display.DisplayUtils;
import search.history.SchoolHistoryItem;
import pager.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends OFRBaseFragment implements FeedItemCallback{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Restored from saved state first, then from the arguments, and written back in
     * onSaveInstanceState even when null.
     */
    private SchoolHistoryItem searchParams;
    private String query;

    /**
     * With null or empty text no arguments are set; both fields stay null, and every child
     * fragment also ends up without arguments.
     */
    public static SearchResultFragment newInstance(SchoolHistoryItem param, String incomingText) {
        SearchResultFragment fragment = new SearchResultFragment();
        if (!TextUtils.isEmpty(incomingText)) {
            Bundle args = new Bundle();
            args.putParcelable("param_search", param);
            args.putString("param_search_query", incomingText);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        viewPager = view.findViewById(R.id.search_result_viewpager);
        tabLayout =  view.findViewById(R.id.search_result_tablayout) ;
        if (savedInstanceState != null) {
            searchParams = savedInstanceState.getParcelable("param_search");
            query = savedInstanceState.getString("param_search_query");
        } else if (getArguments() != null) {
            searchParams = getArguments().getParcelable("param_search");
            query = getArguments().getString("param_search_query");
        }
        setupTabs();
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("param_search", searchParams);
        outState.putString("param_search_query", query);
        super.onSaveInstanceState(outState);
    }

    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        // List index equals both the tab position and the searchType: 0 all, 1 schools, 2
        // articles, 3 videos. The title switch below and onPageSelected rely on this order.
        fragments.add(SearchResultAllFragment.newInstance(searchParams, query, 0).setListener(this));
        fragments.add(SearchResultByTypeFragment.newInstance(searchParams, query,1).setListener(this));
        fragments.add(SearchResultByTypeFragment.newInstance(searchParams, query,2).setListener(this));
        fragments.add(SearchResultByTypeFragment.newInstance(searchParams, query,3).setListener(this));
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter<Fragment>(getChildFragmentManager(), fragments);
        // A limit equal to the page count (4) keeps every page alive, so switching tabs does not
        // throw away loaded results.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Converts 10 dp to pixels; at density 3.0 that is 30, and the int cast truncates any
        // fraction.
        viewPager.setPageMargin((int) (10 * DisplayUtils.getDisplayMetrics(getActivity2()).density));
        viewPager.setAdapter(adapter);
        // Tabs are created from the adapter's pages; their titles are then overwritten by
        // position, and any position past 3 keeps its default.
        tabLayout.setupWithViewPager(viewPager);
        int tabCount = tabLayout.getTabCount();
        for (int position = 0; position < tabCount; position++) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            int tabTextResId;
            switch (position) {
                case 0:
                    tabTextResId = R.string.search_all;
                    break;
                case 1:
                    tabTextResId = R.string.search_school;
                    break;
                case 2:
                    tabTextResId = R.string.search_article;
                    break;
                case 3:
                    tabTextResId =  R.string.search_video;
                    break;
                default:
                    continue;
            }
            tab.setText(getString(tabTextResId));
        }
        // The super call keeps tab taps switching the pager; the selected tab's text is then
        // logged.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                super.onTabSelected(tab);
                Analytics.trackWithExtras(getActivity2(), getPageName(), "search_category", new HashMap<String, String>() {{
                    put("category", tab.getText().toString());
                }});
            }
        });
    }

    @Override
    public void onItemClick(View v, int school_id) {
        Intent schoolInfoActivity = new Intent(v.getContext(), SchoolInfoActivity.class);
        schoolInfoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        schoolInfoActivity.putExtra("com.evtetec.offerschool_info_id", school_id);
        TransitionLauncher.startActivityWithView(getActivity(), schoolInfoActivity, v);
    }

    @Override
    public void onShare(View v, String video_play_url, String video_des_url, String video_image_url, int video_play_pos
            , boolean landscape, ShareInfo share, int video_play_from, String video_shared_school_id) {
        Intent videoShareActivity = new Intent(getActivity2(), VideoPlayerActivity.class);
        videoShareActivity.putExtra("video_play_url", video_play_url);
        videoShareActivity.putExtra("video_image_url", video_image_url);
        videoShareActivity.putExtra("video_play_pos", video_play_pos);
        videoShareActivity.putExtra("video_play_landscape", landscape);
        videoShareActivity.putExtra("video_play_desurl", video_des_url);
        videoShareActivity.putExtra("video_play_from", video_play_from);
        videoShareActivity.putExtra("video_play_share_school_id", video_shared_school_id);
        // The share info travels as a JSON string; a null share is sent as an empty string.
        videoShareActivity.putExtra("video_play_share", null == share ? "" : JsonUtils.toJson(share));
        startActivity(videoShareActivity);
    }

    @Override
    public void onNewsClick(View v, NewsRecommendModel model) {
        Intent newsDetailActivity = new Intent(v.getContext(), NewsDetailActivity.class);
        newsDetailActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newsDetailActivity.putExtra("news_detail_model", model);
        TransitionLauncher.startActivityWithView(getActivity(),newsDetailActivity,v);
    }

    @Override
    public void onPageSelected(int pos) {
        // Position 0 is the all tab, which is the one asking, so only other positions switch the
        // pager; this is reached through SearchResultAllFragment.onItemAction.
        if(0 != pos){
            viewPager.setCurrentItem(pos);
        }
    }
}
