/*
 * Supplies fragment pages and custom tab views for a topic pager. Fragments come from the given
 * list and titles from the parallel topic list, matched by position. getTabView builds each tab
 * from a layout holding the title and an indicator image. Only position 0 gets the selected look,
 * and nothing here restyles a tab when the selection moves.
 */
package app.solnotia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evtetec.model.school.SolnoTiaInfo;
import com.evtetec.offer.R;

import java.util.List;

import pager.FragmentListPagerAdapter;

/**
 * One page per topic of a school PK; each tab shows the topic's title, the first one selected.
 */
public class VotePagerAdapter extends FragmentListPagerAdapter<Fragment> {

    private final Context context;
    private final List<SolnoTiaInfo.Topic> topics;

    public VotePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<SolnoTiaInfo.Topic> topics) {
        super(fm, fragments);
        this.context = context;
        this.topics = topics;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null topic list, or a position past its end, gives a null title instead of an
        // exception; for example, 3 topics and position 3 gives null.
        return topics != null && position < topics.size() ? topics.get(position).title : null;
    }

    public View getTabView(int position) {
        // Inflated without a parent, so the layout params on the XML root are not applied to the
        // returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_school_vote_page, null);
        TextView title = view.findViewById(R.id.item_school_vote_page_title);
        title.setText(getPageTitle(position));
        // The starting look only: position 0 shows the image and the main text colour, and every
        // other tab hides the image and uses the hint colour.
        boolean selected = position == 0;
        view.findViewById(R.id.item_school_vote_page_img).setVisibility(selected ? View.VISIBLE : View.GONE);
        title.setTextColor(context.getResources().getColor(selected ? R.color.colorText : R.color.colorSchoolVotehint));
        return view;
    }
}
