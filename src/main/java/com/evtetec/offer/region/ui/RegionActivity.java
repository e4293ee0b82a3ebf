/*
 * Screen that lists regions with a search box and an alphabet side bar. onCreate inflates the
 * layout and wires the toolbar's back navigation. It then builds a RegionModel, hands its region
 * list to a RegionAdapter, and attaches scroll, text-change and side-bar touch listeners, each
 * given this activity. notifyAdapterChanged implements RegionView and redraws the list view from
 * the adapter's current data.
 */
package com.evtetec.offer.region.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.region.presenter.RegionModel;
import com.evtetec.offer.region.ui.adapter.RegionAdapter;
import com.evtetec.view.ErasableEditText;
import com.evtetec.view.SideBar;

public class RegionActivity extends BaseActivity implements RegionView
{
    ListView regionListView;
    RegionAdapter adapter;

    private View extrusiveKeyView;
    private ErasableEditText searchEdt;
    private SideBar sideBar;

    RegionModel regionModel;

    @Override
    public void notifyAdapterChanged()
    {
        // adapter is only assigned in onCreate, so a call that arrives before then is ignored
        // rather than throwing.
        if (null!=adapter)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before every findViewById below, or those lookups return null.
        setContentView(R.layout.activity_region);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        super.a(toolbar);
        super.g().c(true);
        super.g().a(true);
        super.g().b(true);
        toolbar.setNavigationOnClickListener(new RegionBackClickListener(this));

        searchEdt = (ErasableEditText) findViewById(R.id.region_search_edt);
        sideBar = (SideBar) findViewById(R.id.region_sidebar);
        regionListView = (ListView) findViewById(R.id.region_listview);
        extrusiveKeyView = findViewById(R.id.region_item_extrusive_key);

        regionModel=new RegionModel();
        adapter=new RegionAdapter(this,regionModel.getRegionList());
        regionListView.setAdapter(adapter);
        // The scroll listener receives extrusiveKeyView, so that view must be looked up before
        // this line.
        regionListView.setOnScrollListener(new RegionScrollListener(this,extrusiveKeyView));
        searchEdt.addTextChangedListener(new RegionSearchWatcher(this));
        sideBar.setToastView((AppCompatTextView) findViewById(R.id.region_sider_bar_toast_tv));
        sideBar.setOnTouchAlphabetListener(new RegionSideBarListener(this));
    }
}
