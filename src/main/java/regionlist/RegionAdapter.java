/*
 * Binds region rows over a list kept by reference. Each row shows the name and the formatted code,
 * plus a letter header on the first row of its letter. The SectionIndexer methods find rows by
 * first letter with a linear scan. Rows of one letter need to be adjacent for each header to top
 * its group; a tap saves the region through PrefsMigration.
 */
package regionlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.model.region.Region;
import com.evtetec.offer.R;

import java.util.List;

import app.region.RegionHelper;
import app.storage.PrefsMigration;

/**
 * Rows of the region picker, grouped by first letter: the first row of a letter shows the letter.
 * A tap saves the region and closes the picker with result 1; callers re-read the saved region.
 */
public class RegionAdapter extends BaseAdapter implements SectionIndexer {

    private final Activity activity;
    private final List<Region> regions;

    public RegionAdapter(Activity activity, List<Region> regions) {
        this.activity = activity;
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Region getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; every view below is reset on each bind, header visibility included,
        // so no old state shows.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_region, parent, false);
        final Region region = regions.get(position);
        AppCompatTextView keyView = view.findViewById(R.id.region_item_key);
        AppCompatTextView nameView = view.findViewById(R.id.region_item_name);
        AppCompatTextView codeView = view.findViewById(R.id.region_item_code);
        // Letters A, A, B show headers at positions 0 and 2 only.
        boolean first = position == getPositionForSection(region.firstLetter);
        keyView.setVisibility(first ? View.VISIBLE : View.GONE);
        keyView.setText(String.valueOf(region.firstLetter));
        nameView.setText(region.name);
        codeView.setText(RegionHelper.formatCountryCode(region.region));
        // A new listener is set on every bind, so a recycled row acts on its current region.
        view.findViewById(R.id.region_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsMigration.getAppPrefs().saveRegion(activity, region);
                activity.setResult(1);
                activity.finish();
            }
        });
        return view;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * The first row whose letter is section, or -1 when there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        // Called once per bound row, so each bind costs a scan of the list.
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).firstLetter == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the letter's own value, not an index into the empty getSections array.
        return regions.get(position).firstLetter;
    }
}
