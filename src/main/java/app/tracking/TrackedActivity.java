/*
 * Base activity that reports each visible period to analytics. onResume starts a page and logs a
 * "VIEW" event, and onPause ends the page. Both use getPageName, so an override must give the same
 * value each time for the calls to pair.
 */
package app.tracking;

import analytics.Analytics;
import analytics2.AnalyticsHelper;
import app.ui.deferred.LifecycleActivity;

public abstract class TrackedActivity extends LifecycleActivity implements PageNamed {
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage(this, this.getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pageName = this.getPageName();
        AnalyticsHelper.startPage(this, pageName);
        // The VIEW event is skipped when no Application is attached, but the page start above is
        // still recorded.
        if (this.getApplication() != null) {
            Analytics.track(this.getApplication(), pageName, "VIEW");
        }

    }

    @Override
    public String getPageName() {
        // Defaults to the simple class name, e.g. a subclass LoginActivity reports
        // "LoginActivity".
        return this.getClass().getSimpleName();
    }
}
