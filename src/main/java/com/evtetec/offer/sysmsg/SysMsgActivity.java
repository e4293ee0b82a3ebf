/*
 * Shows a list of system messages in a swipe-to-refresh RecyclerView, inside a placeholder layout
 * that switches between an empty-state title and the list. The activity creates a SysMsgPresenter
 * with itself as the view, and the adapter is built on the list that presenter.getMessages
 * returns. Every refresh goes through loadData to presenter.refresh. The presenter then answers
 * through showEmpty, onDataLoaded and stopRefreshing, so those callbacks are the only place the
 * screen state changes after onCreate.
 */
package com.evtetec.offer.sysmsg;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.PlaceHolderLayout;

import sysmsgadapter.SysMsgAdapter;
import sysmsgpresenter.SysMsgPresenter;
import sysmsgpresenter.SysMsgView;
import app.ui.SwipeRefreshHelper;

public class SysMsgActivity extends OFRBaseActivity implements SysMsgView {
    private SysMsgPresenter presenter;
    private SysMsgAdapter adapter;
    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    private PlaceHolderLayout placeholderLayout;

    @Override
    public void showEmpty() {
        placeholderLayout.showEmpty();
    }

    /**
     * Switches the placeholder from the empty view to the list and redraws every row. No data is
     * passed in, so the rows come from the list the adapter was given in onCreate.
     */
    @Override
    public void onDataLoaded() {
        placeholderLayout.showContent();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared entry point for both refresh callbacks registered in onCreate.
     */
    public void loadData() {
        presenter.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysmsg);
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
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(
            R.id.sysymsg_message_contain);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sysmsg_message);
        placeholderLayout = (PlaceHolderLayout) findViewById(R.id.sysymsg_contain);
        PlaceHolderLayout.EmptyConfig.Builder builder =
            new PlaceHolderLayout.EmptyConfig.Builder();
        // The empty state needs only a title, so the placeholder shows this string when the
        // presenter reports no messages.
        builder.setTitle(getString(R.string.no_mymsg_system));
        placeholderLayout.setPlaceholderEmpty(builder.build());
        // The presenter must exist before the adapter is built below, because the adapter is
        // constructed from presenter.getMessages.
        presenter = new SysMsgPresenter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SysMsgAdapter(presenter.getMessages());
        recyclerView.setAdapter(adapter);
        // SwipeRefreshHelper receives two callbacks: the layout's pull listener and the helper's
        // own RefreshCallback. Both call loadData, so either route triggers the same presenter
        // refresh.
        SwipeRefreshHelper.startRefresh(refreshLayout, new
            SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void stopRefreshing() {
        // setRefreshing changes a view, so it is posted to the UI thread. This lets the presenter
        // call stopRefreshing from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
