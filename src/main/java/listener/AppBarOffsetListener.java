package listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An AppBarLayout offset listener with the collapse fraction at hand.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * 1 when the app bar is fully expanded, 0 when it is fully collapsed; 1 when it cannot
     * scroll.
     */
    protected float getOffsetFraction(AppBarLayout appBarLayout, int offset) {
        int range = appBarLayout.getTotalScrollRange();
        if (range <= 0) {
            return 1f;
        }
        return 1f - Math.min(1f, Math.abs(offset) / (float) range);
    }
}
