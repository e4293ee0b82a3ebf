/*
 * Keeps recent search queries for the platform's search suggestions, registering its authority and
 * a mode that stores each query with a second display line.
 */
package com.evtetec.offer.search.history.provider;

import android.content.SearchRecentSuggestionsProvider;

public class SearchHistoryProvider extends SearchRecentSuggestionsProvider {
    final static String AUTHORITY = "com.evtetec.offer.search.history.provider.SearchHistoryProvider";
    final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    public SearchHistoryProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
