/*
 * Fragment version of the same tracking: resume starts a page and logs "VIEW", pause ends it. Here
 * the page calls take only the name.
 */
package app.tracking;

import analytics.Analytics;
import analytics2.AnalyticsHelper;
import app.ui.deferred.QueuedFragment;

public abstract class TrackedFragment extends QueuedFragment implements PageNamed {
    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endPage(this.getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageName = this.getPageName();
        AnalyticsHelper.startPage(pageName);
        // getContext is passed with no null check, unlike the activity's Application check.
        Analytics.track(this.getContext(), pageName, "VIEW");
    }

    @Override
    public String getPageName() {
        // Defaults to the subclass's simple class name.
        return this.getClass().getSimpleName();
    }
}
