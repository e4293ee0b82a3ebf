/*
 * Lists messages in a RecyclerView under a toolbar. The presenter is built from the parcelable
 * list in the intent extra un_read_list_count, and the adapter draws its data from
 * presenter.getMessages(). RefreshHelper connects the swipe-refresh layout to refresh and
 * load-more listeners. loadMessages has the presenter fetch, passing this activity twice.
 * showRefreshing and hideRefreshing wrap their work in runOnUiThread, so they can be called from
 * any thread.
 */
package com.evtetec.offer.sysmsg.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.sysmsg.presenter.SysMsgPresenter;
import com.evtetec.offer.sysmsg.ui.adapter.SysMsgAdapter;
import com.evtetec.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.view.swiperefresh.helper.RefreshHelper;

import java.util.ArrayList;

/**
 *  消息中心
 */
public class SysMsgActivity extends BaseActivity implements SysMsgView
{
    SysMsgAdapter adapter;
    IgnoredAbleSwipeRefreshLayout refreshLayout;
    private SysMsgPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        a(toolbar);
        g().c(true);
        g().a(true);
        g().b(true);
        toolbar.setNavigationOnClickListener(new BackNavListener(this));
        g().a(R.string.sysmsg_51jun);
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(R.id.sysymsg_srl);
        RecyclerView rv = (RecyclerView) findViewById(R.id.sysmsg_rv);
        // getParcelableArrayListExtra returns null when the extra is absent, and that null goes
        // straight to the presenter.
        ArrayList unread = getIntent().getParcelableArrayListExtra("un_read_list_count");
        presenter = new SysMsgPresenter(unread);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(true);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        // Must follow presenter creation, since the adapter takes its list from the presenter.
        adapter = new SysMsgAdapter(presenter.getMessages());
        rv.setAdapter(adapter);
        RefreshHelper.bind(refreshLayout, new RefreshListener(this), new LoadMoreListener(this));
    }
    @Override
    public void showRefreshing()
    {
        // runOnUiThread runs the task at once on the UI thread and posts it from any other thread.
        runOnUiThread(new ShowRefreshTask(this));
    }
    @Override
    public void hideRefreshing()
    {
        runOnUiThread(new HideRefreshTask(this));
    }
    /**
     * 加载消息
     */
    @Override
    public void loadMessages()
    {
        presenter.fetchMessages(this, this);
    }


}
