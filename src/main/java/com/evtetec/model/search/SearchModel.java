/*
 * Pairs a search category, one of the four int constants, with a boolean flag.
 */
package com.evtetec.model.search;

import java.util.List;

public class SearchModel {

    public static final int SEARCH_ALL = 0;

    public static final int SEARCH_SCHOOL = 1;

    public static final int SEARCH_ARTICLE = 2;

    public static final int SEARCH_VIDEO = 3;

    public boolean more;

    public int type;

    /**
     * A raw list that the constructor never sets, so it stays null until a caller assigns it.
     */
    public List list;

    public SearchModel(boolean more, int type) {
        this.more = more;
        this.type = type;
    }
}
