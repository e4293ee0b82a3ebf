/*
 * Keeps recent school search queries for suggestions, registered under its own full class name as
 * authority and storing query text only.
 */
package com.evtetec.offer.pickschool.searchschool.provider;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSchoolSuggestionProvider extends SearchRecentSuggestionsProvider {
    public SearchSchoolSuggestionProvider() {
        setupSuggestions("com.evtetec.offer.pickschool.searchschool.provider.SearchSchoolSuggestionProvider",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
    }
}
