/*
 * Sets up a SwipeRefreshLayout with a listener, a fixed spinner color and a spinner offset taken
 * from the theme's action bar height. startRefresh reuses configureRefresh and then starts a
 * refresh from code.
 */
package app.ui;

import android.graphics.Color;
import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshHelper {

    public static SwipeRefreshLayout configureRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeRefreshLayout == null) {
            return null;
        }
        swipeRefreshLayout.setOnRefreshListener(listener);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#44ACF3"));
        TypedValue actionBarSize = new TypedValue();
        swipeRefreshLayout.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarSize, true);
        // With resolveRefs true the attribute yields a resource id, and getDimensionPixelSize
        // turns it into pixels for this screen.
        int height = swipeRefreshLayout.getContext().getResources().getDimensionPixelSize(actionBarSize.resourceId);
        // Start and end sit half the action bar height either side of the top; with a 112px action
        // bar the spinner moves from -56 to 56 pixels.
        swipeRefreshLayout.setProgressViewOffset(false, -(height / 2), height / 2);
        return swipeRefreshLayout;
    }

    public static SwipeRefreshLayout startRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener, RefreshCallback refreshCallback) {
        // A null layout ends here with null, so neither setRefreshing nor the callback runs.
        if (SwipeRefreshHelper.configureRefresh(swipeRefreshLayout, listener) == null) {
            return null;
        }
        swipeRefreshLayout.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the OnRefreshListener, so
        // the reload starts through refreshCallback instead.
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
        return swipeRefreshLayout;
    }

    public interface RefreshCallback {
        void onRefresh();
    }
}
