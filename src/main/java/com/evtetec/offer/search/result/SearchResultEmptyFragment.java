/*
 * Shows hot search tags when a search finds nothing. onViewCreated creates a SearchEmptyPresenter
 * and asks it for tags under a history type key. showHotTags, the view callback, lays out
 * presenter.getHotTags() in a left-aligned flow and styles the first three as "hot". Tapping a tag
 * with a non-empty value opens the school page for that id, and every tap is logged.
 */
package com.evtetec.offer.search.result;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.view.flowlayout.FlowLayout;
import com.evtetec.offer.view.flowlayout.TagFlowBuilder;

import app.core.TransitionLauncher;
import analytics.Analytics;
import searchhistory.SearchEmptyPresenter;
import searchhistory.SearchEmptyView;

import java.util.HashMap;

public class SearchResultEmptyFragment extends OFRBaseFragment implements SearchEmptyView {

    /**
     * Created in onViewCreated; showHotTags reads its tags, so it cannot run before that.
     */
    private SearchEmptyPresenter presenter;
    private FlowLayout flowLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_empty, container, false);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        flowLayout = view.findViewById(R.id.search_empty_hot_tag);
        presenter = new SearchEmptyPresenter(this);
        presenter.loadHotTags("type_search_school_history");
    }

    @Override
    public void showHotTags() {
        flowLayout.setTagsAligned(presenter.getHotTags(),  "", new TagFlowBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final String tagDesc, String tagValue) {
                // An empty tagValue skips navigation but is still logged. A non-numeric value
                // makes Integer.parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(tagValue)) {
                    Intent schoolInfoActivity = new Intent(getActivity2(), SchoolInfoActivity.class);
                    // CLEAR_TOP removes activities above an existing SchoolInfoActivity in the
                    // task rather than stacking another one.
                    schoolInfoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    schoolInfoActivity.putExtra("com.evtetec.offerschool_info_id", Integer.parseInt(tagValue));
                    TransitionLauncher.startActivityWithView(getActivity2(), schoolInfoActivity, v);
                }
                Analytics.trackWithExtras(getActivity2(), getPageName(), "schoolV2_search_hottag", new HashMap<String, String>() {{
                    put("category", tagDesc);
                }});
            }
        }, new TagFlowBuilder.OnItemBindListener() {
            @Override
            public void onItemBind(AppCompatTextView appCompatTextView, String value, String desc, int position) {
                // Positions 0, 1 and 2 get the hot background and icon. Every other position is
                // reset explicitly, so it never keeps that styling.
                if (position < 3) {
                    appCompatTextView.setBackgroundResource(R.drawable.search_hot_bg);
                    Drawable drawableLeft = appCompatTextView.getContext().getResources().getDrawable(R.mipmap.ic_school_hotapply);
                    // setCompoundDrawables draws using the drawable's bounds, not its intrinsic
                    // size, so the icon fills a 49 by 49 pixel box.
                    drawableLeft.setBounds(1, 1, 50, 50);
                    appCompatTextView.setCompoundDrawables( drawableLeft, null, null, null);
                }else{
                    appCompatTextView.setBackgroundResource(R.drawable.search_history_bg);
                    appCompatTextView.setCompoundDrawables( null, null, null, null);
                }
            }
        },16 , TagFlowBuilder.FlowAlignment.Left ,R. layout.item_history_flowlayout);
        flowLayout.clearSelection();
    }
}
