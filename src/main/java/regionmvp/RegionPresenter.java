/*
 * The constructor fills the list with all regions; search replaces its contents in place with
 * RegionHelper's matches and asks the view to redraw.
 */
package regionmvp;

import com.evtetec.model.region.Region;

import java.util.ArrayList;
import java.util.List;

import app.mvp.BasePresenter;
import app.region.RegionHelper;

/**
 * Holds the regions shown by the picker. getRegions always returns the same list, so an adapter
 * built on it sees each search.
 */
public class RegionPresenter extends BasePresenter<RegionView> {

    private final List<Region> regions = new ArrayList<>();

    public RegionPresenter(RegionView view) {
        super(view);
        regions.addAll(RegionHelper.getAllRegions());
    }

    public List<Region> getRegions() {
        return regions;
    }

    /**
     * An empty query shows every region again.
     */
    public void search(String query) {
        regions.clear();
        // A null query searches as "", and spaces around the query are trimmed.
        regions.addAll(RegionHelper.searchRegions(query == null ? "" : query.trim()));
        getView().notifyDataChanged();
    }
}
