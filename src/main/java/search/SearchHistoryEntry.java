package search;

import android.content.Context;
import android.os.Parcelable;

/**
 * What a search screen searches for (schools and news of a country, or the subjects of a
 * school). It travels to SearchActivity as the "param_search" extra.
 */
public interface SearchHistoryEntry extends Parcelable {
    /**
     * Hint shown in the empty search box.
     */
    String getHint(Context context);

    /**
     * Key under which the queries of this kind are kept in the search history.
     */
    String getHistoryKey();
}
