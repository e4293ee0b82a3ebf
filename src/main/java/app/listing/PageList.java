/*
 * Keeps the items of a paged list for a caller that asks for pages by number: merge folds in each
 * answer and says whether to keep asking, and nextPage gives the number to ask for next.
 */
package app.listing;

import java.util.ArrayList;
import java.util.List;

import app.region.ListUtils;

/**
 * The items of a paged list and the last page that brought any. Page 1 replaces the items and a
 * later page is appended; a page as long as the page size means more may follow.
 */
public class PageList<T> {

    private final int pageSize;
    private final List<T> items = new ArrayList<>();
    private int page = 1;

    public PageList(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The page after the last one that brought items, so an empty or failed page is asked again.
     */
    public int nextPage() {
        return page + 1;
    }

    /**
     * Merges the answer for requestPage and tells whether more may follow.
     */
    public boolean merge(int requestPage, List<? extends T> list) {
        // Example with pageSize 10: merge(1, ten items) keeps 10 items, sets page to 1 and returns
        // true; merge(2, four items) gives 14 items, page 2 and false. A null or empty answer
        // leaves page alone and returns false, but page 1 still clears the items.
        if (requestPage == 1) {
            items.clear();
        }
        if (ListUtils.isNotEmpty(list)) {
            items.addAll(list);
            page = requestPage;
        }
        return list != null && list.size() >= pageSize;
    }
}
