/*
 * Shows the recent-search list for one search type. The type is read from saved state or from the
 * creation arguments and checked against two known values; only a recognised type starts a loader
 * over the stored search suggestions. Each loader result is copied into the shared histories list
 * that the adapter reads. The host activity must implement SearchHistoryView, and that reference
 * is passed to the adapter.
 */
package com.evtetec.offer.search.history;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.model.school.SearchHistory;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.search.history.adapter.SearchHistoryAdapter;
import com.evtetec.offer.search.history.contract.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索历史fragment
 */
public class SearchHistoryFragment extends OFRBaseFragment {
    /**
     * The same key is used for both the creation arguments and the saved instance state.
     */
    private final static String PARAM_SEARCH_TYPE = "param_search_type"; // 搜索类型

    /**
     * 历史数据
     */
    private final List<SearchHistory> histories = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SearchHistoryView historyView;
    public String searchType;

    /**
     * An empty or null type leaves the fragment without arguments, so onViewCreated finds no type
     * and loads nothing.
     */
    public static SearchHistoryFragment newInstance(String searchType) {
        SearchHistoryFragment fragment = new SearchHistoryFragment();

        if (StringUtils.isNotEmpty(searchType)) {
            Bundle bundle = new Bundle();
            bundle.putString(PARAM_SEARCH_TYPE, searchType);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Passes through only the two recognised type strings; anything else, including null or empty,
     * becomes null, so "type_search_x" returns null.
     */
    private String validateSearchType(String searchType) {
        String type = null;
        if (!StringUtils.isEmpty(searchType)){
            switch (searchType){
                case "type_search_school_history":
                    type = "type_search_school_history";
                    break;
                case "type_search_subject_history":
                    type = "type_search_subject_history";
                    break;
            }
        }
        return type;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when attached to a host that cannot receive history callbacks, since the
        // adapter is built with this reference.
        if (context instanceof SearchHistoryView) {
            historyView = (SearchHistoryView) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ISearchHistoryView");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_history, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the validated type, which may be null; after restore, a null type again means no
        // loading.
        outState.putString(PARAM_SEARCH_TYPE, searchType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView historyList = (RecyclerView) view.findViewById(R.id.search_history_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        historyList.setLayoutManager(linearLayoutManager);
        // The adapter shares the histories list by reference, so the loader callbacks only change
        // the list and notify the adapter.
        historyAdapter = new SearchHistoryAdapter(historyView, histories);
        historyList.setAdapter(historyAdapter);

        Bundle arguments = getArguments();
        // Saved state takes priority over arguments, so a restored fragment keeps the type it
        // validated before.
        String searchType = savedInstanceState != null ? savedInstanceState.getString(PARAM_SEARCH_TYPE) : (arguments != null ? arguments.getString(PARAM_SEARCH_TYPE) : null);
        this.searchType = validateSearchType(searchType);

        // 加载历史
        if (this.searchType != null) {
            // The list view id doubles as the loader id within this fragment's loader manager.
            SearchHistoryLoader.load(getContext().getApplicationContext(), getLoaderManager(), R.id.search_history_list, null, this.searchType, new SearchHistoryLoader.Callback() {
                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // On reset the cursor is released, so the rows copied from it are dropped as
                    // well.
                    histories.clear();
                    historyAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                    // The list is rebuilt from scratch on each delivery, and clearing it first
                    // avoids duplicates when the loader delivers again.
                    histories.clear();
                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            // Each SearchHistory takes the first and third columns of the one-line
                            // recent-queries projection, looked up by column name.
                            histories.add(new SearchHistory(cursor.getString(cursor.getColumnIndex(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[0])),
                                    cursor.getString(cursor.getColumnIndex(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[2]))));
                        }
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
