/*
 * Runs a search for a fixed target kind and shows the matching result screen. A non-empty keyword
 * is first saved to history under the target's own key. The target's type then picks the result
 * fragment and the analytics: school targets log an event, show school results and track "search";
 * subject targets show subject data and track the keyword along with the target's history id. Any
 * other target type gets only the history save.
 */
package search;

import android.text.TextUtils;

import event.EventPresets;
import analytics.Analytics;
import analytics2.AnalyticsHelper;
import app.mvp.BasePresenter;
import com.evtetec.offer.search.history.SearchHistoryHelper;
import com.evtetec.offer.search.result.SearchResultFragment;
import com.evtetec.offer.search.schoolsubject.SchoolSubjectDataFragment;
import search.SearchHistoryEntry;
import search.history.SchoolHistoryItem;
import search.history.SubjectHistoryItem;

import java.util.HashMap;

public class SearchPresenter extends BasePresenter<SearchView2> {
    private final SearchHistoryEntry searchTarget;


    public SearchPresenter(SearchView2 view, SearchHistoryEntry searchTarget) {
        super(view);
        this.searchTarget = searchTarget;
    }

    public SearchHistoryEntry getSearchTarget() {
        return searchTarget;
    }

    public void search(final String keyword) {
        // Empty or null keywords are ignored entirely: nothing is saved, shown or tracked.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        SearchView2 view = getView();
        SearchHistoryHelper.saveQuery(view.getActivity2(), searchTarget.getHistoryKey(), keyword);

        if (searchTarget instanceof SchoolHistoryItem) {
            AnalyticsHelper.logEventData(view.getActivity2(), EventPresets.searchSchool(keyword));
            view.showFragment(SearchResultFragment.newInstance((SchoolHistoryItem)searchTarget, keyword));

            Analytics.trackWithExtras(view.getActivity2(), view.getPageName(), "search", new HashMap<String, String>(){
                {
                    put("keyword", keyword);
                }
            });

        }else if (searchTarget instanceof SubjectHistoryItem) {
            view.showFragment(SchoolSubjectDataFragment.newInstance((SubjectHistoryItem) searchTarget, keyword));

            Analytics.trackWithExtras(view.getActivity2(), view.getPageName(), "suject_search", new HashMap<String, String>(){
                {
                    put("keyword", keyword);
                    // The subject target's history id is sent under the app_school_id key.
                    put("app_school_id", String.valueOf(((SubjectHistoryItem) searchTarget).historyId));
                }
            });

        }

    }

}
