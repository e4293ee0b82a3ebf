/*
 * Shows a searchable list of regions with an alphabet side bar and a pinned letter header over the
 * list. onCreate builds the presenter first, then gives the list from presenter.getRegions() to
 * the adapter; the scroll listener also reads that list. Search text goes to the presenter, and
 * the RegionView callback notifyDataChanged refreshes the adapter. The side bar jumps to a
 * letter's first row through the adapter. StickyHeaderScrollListener keeps the header showing the
 * top row's letter and slides it up as the next letter group arrives.
 */
package com.evtetec.offer.sign.region;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evtetec.view.ErasableEditText;
import com.evtetec.view.SideBar;
import com.evtetec.model.region.Region;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import regionlist.RegionAdapter;
import regionmvp.RegionPresenter;
import regionmvp.RegionView;

public class RegionActivity extends OFRBaseActivity implements RegionView {

    private RegionAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ErasableEditText searchEdt = (ErasableEditText) findViewById(R.id.region_search_edt);
        SideBar sideBar = (SideBar) findViewById(R.id.region_sidebar);
        listView = (ListView) findViewById(R.id.region_listview);
        final View extrusiveKey = findViewById(R.id.region_item_extrusive_key);
        // The presenter must exist before the adapter and the scroll listener are created, because
        // both read presenter.getRegions().
        presenter = new RegionPresenter(this);
        adapter = new RegionAdapter(this, presenter.getRegions());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new StickyHeaderScrollListener(extrusiveKey));
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, passes the whole current text to the
                // presenter, not just the changed range.
                presenter.search(s.toString());
            }
        });
        AppCompatTextView siderAlertView = (AppCompatTextView) findViewById(R.id.region_sider_bar_toast_tv);
        sideBar.setToastView(siderAlertView);
        sideBar.setOnTouchAlphabetListener(new SideBar.OnTouchAlphabetListener() {
            @Override
            public void onLetterSelected(char letter) {
                // The adapter maps a letter to the first row of its group; -1 means no region
                // starts with that letter, so the list stays where it is.
                int position = adapter.getPositionForSection(letter);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    /**
     * Drives the overlay header that sits over the list. It shows the letter of the top visible
     * row. When the next row starts another letter, a negative top margin moves the header up, so
     * the next group seems to push it out.
     */
    class StickyHeaderScrollListener implements AbsListView.OnScrollListener {
        private final View extrusiveView;
        /**
         * Top row seen on the previous onScroll call; when it changes, the margin is reset to 0 so
         * an offset from the old group does not carry over.
         */
        private int lastPosition;

        public StickyHeaderScrollListener(View extrusiveView) {
            this.extrusiveView = extrusiveView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With no regions the header is hidden and nothing else runs, which also keeps
            // get(firstVisibleItem) from being called on an empty list.
            if (presenter.getRegions().size() <= 0) {
                extrusiveView.setVisibility(View.GONE);
                return;
            } else {
                extrusiveView.setVisibility(View.VISIBLE);
            }
            Region region = presenter.getRegions().get(firstVisibleItem);
            char firstLetter = region.firstLetter;
            AppCompatTextView extrusiveKey = (AppCompatTextView) extrusiveView.findViewById(R.id.region_item_key);
            extrusiveKey.setText(String.valueOf(firstLetter));
            // index is the row just below the top one. If no later row has a different letter,
            // extrusiveIndex stays at firstVisibleItem, so the push-up branch below is skipped.
            int index = firstVisibleItem + 1;
            int extrusiveIndex = firstVisibleItem;
            int count = presenter.getRegions().size();
            // First row after the top one that starts a new letter group
            for (int i = index; i < count; i++) {
                if (firstLetter != (presenter.getRegions().get(i)).firstLetter) {
                    extrusiveIndex = i;
                    break;
                }
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) extrusiveView.getLayoutParams();
            if (firstVisibleItem != lastPosition) {
                layoutParams.topMargin = 0;
                extrusiveView.setLayoutParams(layoutParams);
            }
            // The next row begins a new group: push the pinned header up with the first row
            if (extrusiveIndex == index) {
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int extrusiveViewHeight = extrusiveView.getHeight();
                    // Example: with a 40 px header and a top row whose bottom is at 25 px,
                    // topMargin becomes 25 - 40 = -15, so 15 px of the header are pushed above the
                    // list. Once the bottom is back at 40 or more, the margin returns to 0.
                    if (bottom < extrusiveViewHeight) {
                        layoutParams.topMargin = firstView.getBottom() - extrusiveView.getHeight();
                        extrusiveView.setLayoutParams(layoutParams);
                    } else if (layoutParams.topMargin != 0) {
                        layoutParams.topMargin = 0;
                        extrusiveView.setLayoutParams(layoutParams);
                    }
                }
            }
            lastPosition = firstVisibleItem;
        }
    }

    @Override
    public void notifyDataChanged() {
        // Returns quietly if no adapter has been set yet.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    private RegionPresenter presenter;
}
