/*
 * Unlike the presenter views here, this interface extends nothing; it only names the two calls the
 * history page makes on its search screen.
 */
package searchhistory;

/**
 * The search screen, as seen by its history page: a tapped entry becomes the query, and the
 * clear button empties the history.
 */
public interface SearchHostView {
    /**
     * Puts the text in the search box and submits it.
     */
    void setQuery(String query);

    void clearHistory();
}
