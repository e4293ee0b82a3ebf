/*
 * Wraps Android's recent-search-suggestions store under one content authority. saveQuery records a
 * query tagged with its search type, clearHistory empties the store, and loadHistory runs a
 * CursorLoader for one type's queries and forwards results to a CursorCallback. SEARCH_URI and the
 * SearchRecentSuggestions calls name the same authority, so the loader reads what saveQuery
 * writes.
 */
package com.evtetec.offer.search.history;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;


public class SearchHistoryHelper {
    private static final Uri SEARCH_URI = Uri.parse(
            "content://com.evtetec.offer.search.history.provider.SearchHistoryProvider/suggestions");

    /**
     * Removes every saved query of every search type, since SearchRecentSuggestions.clearHistory
     * applies no filter.
     */
    public static void clearHistory(Context context) {
        //清除历史记录
        new SearchRecentSuggestions(context, "com.evtetec.offer.search.history.provider.SearchHistoryProvider", 3)
                .clearHistory();
    }

    /**
     * query is the search type to match, not search text. initLoader reuses a running loader with
     * the same id and redelivers its last cursor instead of querying again. callback may be null.
     */
    public static void loadHistory(
            final Context context,
            LoaderManager loaderManager,
            int id,//LoaderId，不能两个地方用同一个eg:search_history_list
            Bundle args,
            final String query,
            final CursorCallback callback) {
        loaderManager.initLoader(id, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Index 1 of the two-line projection is the date column, so the newest query comes
                // first.
                return new CursorLoader(context, SEARCH_URI, new String[] { SearchRecentSuggestions.QUERIES_PROJECTION_2LINE[2] },//query列
                        SearchRecentSuggestions.QUERIES_PROJECTION_2LINE[4] + "=?",//第二行存的是搜索的类型
                        new String[] { query }, SearchRecentSuggestions.QUERIES_PROJECTION_2LINE[1] + " desc");//最大值排在第一个
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                if (callback != null) {
                    callback.onLoaderReset(loader);
                }
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                if (callback != null) {
                    callback.onLoadFinished(loader, data);
                }
            }
        });
    }

    public static void saveQuery(Context context, String searchType, String content) {
        // Empty content is ignored. searchType is saved as the second line, the value loadHistory
        // filters on.
        if (TextUtils.isEmpty(content)) return;
        new SearchRecentSuggestions(context,
                "com.evtetec.offer.search.history.provider.SearchHistoryProvider",
                3).saveRecentQuery(content, searchType);
    }

    /**
     * Mirrors the two LoaderCallbacks methods that callers need, leaving loader creation to
     * loadHistory.
     */
    public interface CursorCallback {
        void onLoaderReset(Loader<Cursor> loader);

        void onLoadFinished(Loader<Cursor> loader, Cursor data);
    }
}
