/*
 * Shows one list of a search type's past queries and hot tags. The type comes from the
 * "param_search_type" argument or saved state, and only two known values are accepted. With no
 * valid type, the list gets no adapter and nothing loads. Hot tags come from SearchEmptyPresenter,
 * which calls showHotTags. Past queries come from SearchHistoryHelper's loader into historyTags,
 * which the adapter shares. The host activity must implement SearchHostView; it is handed to the
 * adapter.
 */
package com.evtetec.offer.search.history;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.CommonTag;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;

import historyadapter.SearchHistoryAdapter;
import searchhistory.SearchEmptyPresenter;
import searchhistory.SearchEmptyView;
import searchhistory.SearchHostView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchHistoryAndHotFragment extends OFRBaseFragment implements SearchEmptyView {
    /**
     * Set in onViewCreated from the validated argument, and written to saved state so it survives
     * recreation.
     */
    public String searchType;//type_search_school_history || type_search_subject_history
    private final List<CommonTag> historyTags = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SearchHostView host;//宿主Activity的回调

    /**
     * Acts as an allow-list. "type_search_subject_history" comes back unchanged, while an empty
     * value or any other string such as "abc" gives null.
     */
    private String validateSearchType(String searchType) {
        if (StringUtils.isEmpty(searchType)) return null;
        switch (searchType) {
            case "type_search_school_history":
                return "type_search_school_history";
            case "type_search_subject_history":
                return "type_search_subject_history";
            default:
                return null;
        }
    }


    /**
     * A null or empty type yields a fragment with no arguments, which then shows an empty list.
     */
    public static SearchHistoryAndHotFragment newInstance(String searchType) {
        SearchHistoryAndHotFragment searchHistoryAndHotFragment = new SearchHistoryAndHotFragment();
        if (StringUtils.isNotEmpty(searchType)) {
            Bundle args = new Bundle();
            args.putString("param_search_type", searchType);
            searchHistoryAndHotFragment.setArguments(args);
        }
        return searchHistoryAndHotFragment;
    }

    @Override
    public void showHotTags() {
        // Notifying is enough because the adapter was built on the presenter's getHotTags list.
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the adapter's callbacks.
        if (context instanceof SearchHostView) {
            host = (SearchHostView) context;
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
        outState.putString("param_search_type", searchType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.search_history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Saved state is preferred over arguments, since it holds the type already checked on the
        // last run.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        // 类型为空时newInstance不会设置arguments
        searchType = arguments != null ? validateSearchType(arguments.getString("param_search_type")) : null;
        // An invalid type leaves the list with no adapter and starts no loader.
        if (searchType == null) {
            return;
        }
        SearchEmptyPresenter searchEmptyPresenter = new SearchEmptyPresenter(this);
        searchEmptyPresenter.loadHotTags(searchType);
        historyAdapter = new SearchHistoryAdapter(host, historyTags,searchEmptyPresenter.getHotTags());
        recyclerView.setAdapter(historyAdapter);
        // Passes the application context so the loader does not hold the activity. The list's view
        // id doubles as the loader id, which must be unique within this fragment's LoaderManager.
        SearchHistoryHelper.loadHistory(
                getContext().getApplicationContext(), getLoaderManager(), R.id.search_history_list, null, searchType,
                new SearchHistoryHelper.CursorCallback() {
                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {
                        // Drops the rows so the adapter keeps nothing taken from the released
                        // cursor.
                        historyTags.clear();
                        historyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                        // Clears first, so each delivery replaces the history instead of adding to
                        // it. Rows arrive newest first from the loader's sort. A null cursor
                        // leaves the list empty and does not notify.
                        historyTags.clear();
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                // Index 2 of the one-line projection is the query column and index
                                // 0 is _id. Each tag gets an empty first value, the query text,
                                // then the id.
                                historyTags.add(
                                        new CommonTag("", cursor.getString(cursor.getColumnIndex(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[2])),
                                                cursor.getString(cursor.getColumnIndex(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[0]))));
                            }
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
