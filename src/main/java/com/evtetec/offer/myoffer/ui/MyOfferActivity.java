/*
 * Lists the user's offers in a swipe-to-refresh RecyclerView and acts as the PayListView for a
 * MyOfferPresenter. The adapter wraps the list returned by presenter.getPayList(). The activity
 * reacts to the loaded, empty and failed callbacks by moving work onto the main thread. Refresh
 * and load-more gestures are wired through RefreshHelper to listener objects that hold this
 * activity. requestPayList hands the load to the presenter.
 */
package com.evtetec.offer.myoffer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewStub;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.myoffer.presenter.MyOfferPresenter;
import com.evtetec.offer.paylist.ui.PayListView;
import com.evtetec.offer.paylist.ui.adapter.PayListAdapter;
import com.evtetec.offer.schooltimeline.ui.SchoolTimeLineActivity;
import com.evtetec.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.view.swiperefresh.helper.RefreshHelper;

public class MyOfferActivity extends BaseActivity implements PayListView {
    IgnoredAbleSwipeRefreshLayout refreshLayout;
    PayListAdapter adapter;

    private MyOfferPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Left package-private, like refreshLayout and adapter, so classes in this package that are
     * given the activity can reach them.
     */
    ViewStub emptyStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myoffer);
        Toolbar commonToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(commonToolbar);
        getSupportActionBar().c(true);
        getSupportActionBar().a(true);
        getSupportActionBar().b(true);
        commonToolbar.setNavigationOnClickListener(new MyOfferBackListener(this));
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(R.id.myoffer_srl);
        recyclerView = (RecyclerView) findViewById(R.id.myoffer_rv);
        emptyStub = (ViewStub) findViewById(R.id.myoffer_empty);
        // Must exist before the adapter, because the adapter is built around the presenter's list.
        presenter = new MyOfferPresenter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(true);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip relaying itself out.
        recyclerView.setHasFixedSize(true);
        adapter = new PayListAdapter(presenter.getPayList(), 0, MyOfferActivity.this);
        recyclerView.setAdapter(adapter);
        RefreshHelper.setup(refreshLayout, new MyOfferRefreshListener(this), new MyOfferLoadMoreListener(this));
    }

    @Override
    public void requestPayList() {
        // Passes this activity for both of the presenter's arguments.
        presenter.loadMyOffer(this, this);
    }

    @Override
    public void onPayListLoaded() {
        // runOnUiThread runs the task immediately when already on the main thread, and queues it
        // otherwise.
        runOnUiThread(new PayListLoadedTask(this));
    }

    @Override
    public void onPayListEmpty() {
        runOnUiThread(new PayListEmptyTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destroy hands an intent with the "com.evtetec.offer.refresh.free_apply" action to
        // the local broadcast manager.
        LocalBroadcastManager.getInstance(this).a(new Intent("com.evtetec.offer.refresh.free_apply"));
    }

    @Override
    public void openSchoolTimeLine(String sid, String cname) {
        // Opens the timeline for one school, passing its id and name under the "sid" and "cname"
        // keys.
        Intent intent = new Intent(MyOfferActivity.this, SchoolTimeLineActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("cname", cname);
        startActivity(intent);
    }

    @Override
    public void onPayListFailed() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to a main-looper Handler queues the task even when called from the main thread,
        // unlike runOnUiThread above.
        handler.post(new PayListFailedTask(this));
    }
}
