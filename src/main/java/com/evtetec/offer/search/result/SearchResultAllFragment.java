/*
 * Shows the mixed "all" tab of search results as one list. onViewCreated builds a SearchPresenter
 * from saved state if there is any, otherwise from the arguments set by newInstance. initViews
 * then starts the search and binds a SearchResultAdapter to the presenter's result list. Clicks
 * from the adapter come back through the ItemActionListener methods, which forward to the
 * FeedItemCallback given to setListener and then log an analytics event. showLoadError swaps the
 * list for an embedded empty-results fragment, and onRetry swaps it back.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

import analytics.Analytics;
import search2.SearchResultAdapter;
import app.listing.FeedItemCallback;
import app.listing.ItemActionListener;
import app.listing.SearchPresenter;
import search.history.SchoolHistoryItem;

import java.util.HashMap;

public class SearchResultAllFragment extends OFRBaseFragment implements ItemActionListener {

    /**
     * Hosts SearchResultEmptyFragment; it is visible only while the list is hidden after a load
     * error.
     */
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Built once per view over presenter.getResults(), so notifyDataSetChanged in onRetry redraws
     * whatever that list now holds.
     */
    private RecyclerView.Adapter adapter;
    private SearchPresenter presenter;
    /**
     * May be null; each click handler checks it, and analytics is logged only when it is set.
     */
    private FeedItemCallback listener;
    /**
     * Carried through saved state so the value given to newInstance survives recreation.
     */
    private int searchType;

    /**
     * replace swaps out any fragment already in the container, so repeated load errors do not
     * stack empty fragments.
     */
    private void showEmptyFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.search_result_empty, new SearchResultEmptyFragment());
        commitTransaction(fragmentTransaction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_all, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated fragment keeps the keyword
        // and option that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            SchoolHistoryItem searchItem = savedInstanceState.getParcelable("param_search");
            String query = savedInstanceState.getString("param_search_query");
            searchType = savedInstanceState.getInt("search_type");
            presenter = new SearchPresenter(this, searchItem, query);
        } else {
            // newInstance leaves an empty query without arguments; the presenter then searches
            // nothing.
            Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
            SchoolHistoryItem searchItem = args.getParcelable("param_search");
            String query = args.getString("param_search_query");
            searchType = args.getInt("search_type");
            presenter = new SearchPresenter(this, searchItem, query);
        }
        initViews(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes nothing when onViewCreated has not yet run and no presenter exists.
        if (presenter != null) {
            outState.putParcelable("param_search", presenter.getSearchOption());
            outState.putString("param_search_query", presenter.getKeyword());
            outState.putInt("search_type", searchType);
        }
        super.onSaveInstanceState(outState);
    }

    private void initViews(@NonNull View view) {
        recyclerView = view.findViewById(R.id.search_data_list);
        emptyLayout = view.findViewById(R.id.search_result_empty);
        LinearLayoutManager layoutManage = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManage);
        recyclerView.setHasFixedSize(true);
        // Attach before the adapter is created, since the adapter is given presenter.getResults().
        presenter.search(getLoadingIndicator());
        adapter = new SearchResultAdapter(this, presenter.getResults());
        recyclerView.setAdapter(adapter);
        view.requestFocus();
    }

    /**
     * Arguments are attached only when incomingText is non-empty, and item and searchType are
     * dropped along with it. For example, newInstance(item, "", 2) sets no bundle, so
     * onViewCreated reads Bundle.EMPTY and searchType becomes 0.
     */
    public static SearchResultAllFragment newInstance(SchoolHistoryItem item, String incomingText, int searchType) {
        SearchResultAllFragment fragment = new SearchResultAllFragment();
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
    public void onItemClick(View v, final int school_id) {
        if (null != listener) {
            listener.onItemClick(v, school_id);
            // school_id must be final because the anonymous HashMap subclass captures it to fill
            // the event extras.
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
            // video_id is not forwarded; it is used only as the analytics extra below.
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

    @Override
    public void onItemAction(View v, int pos, final String tabText) {
        if (null != listener) {
            // The "more" action on a result section asks the host to switch to the tab at pos;
            // tabText is only logged.
            listener.onPageSelected(pos);
            Analytics.trackWithExtras(v.getContext(), getPageName(), "search_more", new HashMap<String, String>() {{
                put("category", tabText);
            }});
        }
    }

    @Override
    public void onRetry() {
        // Undoes showLoadError. The empty fragment stays attached inside the hidden layout.
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        showEmptyFragment();
    }

    /**
     * Returns this so the host can chain it onto newInstance.
     */
    public SearchResultAllFragment setListener(FeedItemCallback listener) {
        this.listener = listener;
        return this;
    }
}
