/*
 * Shows a school's timeline in a RecyclerView under a swipe-refresh layout, titled with the
 * school's cname when one is given. onCreate sets up the list, reads the sid and cname extras, and
 * binds the adapter to the list the SchoolTimeLineModel returns. RefreshHelper wires the refresh
 * and load-more listeners. onLoadMore asks the model to load timelines for sid, passing this
 * activity as the view. showToast and onRefreshStopped hop to the UI thread, so the model may call
 * them from any thread.
 */
package com.evtetec.offer.schooltimeline.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.bj;
import android.text.TextUtils;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.schooltimeline.presenter.SchoolTimeLineModel;
import com.evtetec.offer.schooltimeline.ui.adapter.SchoolTimeLineAdapter;
import com.evtetec.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.view.swiperefresh.helper.RefreshHelper;

public class SchoolTimeLineActivity extends BaseActivity implements SchoolTimeLineView {
    private String sid;
    private SchoolTimeLineModel presenter;
    IgnoredAbleSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    SchoolTimeLineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schooltimeline);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        super.a(toolbar);
        super.g().c(true);
        super.g().a(true);
        super.g().b(true);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        refreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(R.id.stl_srl);
        recyclerView = (RecyclerView) findViewById(R.id.stl_rv);
        bj layoutManager = new bj(this);
        layoutManager.b(true);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize(true) tells RecyclerView that adapter changes never alter its own size,
        // so it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // sid arrives as a String and is only parsed in onLoadMore; a missing extra leaves it
        // null.
        this.sid = this.getIntent().getStringExtra("sid");
        String cname = this.getIntent().getStringExtra("cname");
        // An empty or absent cname leaves the title untouched.
        if(!TextUtils.isEmpty(cname)){
            g().a(cname);
        }

        this.presenter=new SchoolTimeLineModel();
        this.adapter = new SchoolTimeLineAdapter(presenter.getTimeLines(),this.findViewById(R.id.stl_view));
        recyclerView.setAdapter(this.adapter);
        RefreshHelper.setup(refreshLayout, new RefreshListener(this), new LoadMoreListener(this));
    }

    @Override
    public void showToast(String msg) {
        this.runOnUiThread(new ToastTask(this,msg));
    }

    @Override
    public void onRefreshStopped() {
        this.runOnUiThread(new RefreshStopTask(this));
    }

    @Override
    public void onLoadMore() {
        // Integer.valueOf parses sid here, so "42" loads school 42, while a null or non-numeric
        // sid throws NumberFormatException.
        this.presenter.loadTimeLines(this,Integer.valueOf(this.sid),this);
    }
}
