/*
 * Shows a paged vote list that SolnoTiaPresenter fills, inside a pull-to-refresh layout. Pulling
 * down calls presenter.refresh and reaching the end calls presenter.loadMore; the presenter
 * answers through onLoadFinished and stopRefreshing. The adapter is built on the presenter's own
 * getVotes list, so notifying it is enough to show what the presenter loaded. The "country_id"
 * value moves from the intent into saved state, so a recreated activity builds its presenter with
 * the same id.
 */
package com.evtetec.offer.school.votelist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import app.decoration.DividerItemDecoration;
import app.school.vote.SolnoTiaAdapter;
import solnotia.SolnoTiaPresenter;
import solnotia.SolnoTiaView;

/**
 * Vote list screen. The presenter reports back through the SolnoTiaView callbacks below.
 */
public class SolnoTiaListActivity extends OFRBaseActivity implements SolnoTiaView {

    private SolnoTiaPresenter presenter;
    private SolnoTiaAdapter voteAdapter;
    private HFRecyclerView voteList;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onLoadFinished(boolean hasMore) {
        // Touches views directly, so callers must already be on the main thread. hasMore tells the
        // list whether to keep asking for more pages. The adapter then redraws, because it reads
        // the presenter's list directly.
        voteList.setLoadFinished(hasMore);
        voteAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefreshing() {
        // Posted to the main thread so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shared by the pull-to-refresh listener and the first load posted from onCreate.
     */
    public void loadVotes() {
        presenter.refresh();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_list);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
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

        String voteId;

        // A fresh launch reads the id from the intent; a recreated activity reads the copy stored
        // by onSaveInstanceState. The id is null if neither holds it.
        if (savedInstanceState == null) {
            voteId = getIntent().getStringExtra("country_id");
        }else {
            voteId = savedInstanceState.getString("country_id");
        }

        getSupportActionBar().setTitle(getString(R.string.school_pk_title));

        // Must come before the adapter is built, since the adapter takes presenter.getVotes().
        presenter = new SolnoTiaPresenter(this, voteId);

        refreshLayout = findViewById(R.id.vote_list_refresh);

        refreshLayout.setColorSchemeResources(R.color.colorSwipeRefresh);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVotes();
            }
        });

        voteList = findViewById(R.id.vote_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        voteList.setLayoutManager(linearLayoutManager);
        voteList.setHasFixedSize(true);
        voteList.addItemDecoration(new DividerItemDecoration(this));
        voteList.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        // The adapter shares the presenter's vote list rather than a copy of it, so new rows
        // appear once onLoadFinished notifies.
        voteAdapter = new SolnoTiaAdapter(presenter.getVotes(), this);

        voteList.setAdapter(voteAdapter);

        //触发刷新
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted so this runs after onCreate returns. The spinner is shown before
                // loadVotes so that stopRefreshing has something to clear. The refresh is skipped
                // when isRefreshing() reports true.
                if(refreshLayout != null && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    loadVotes();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(presenter != null) outState.putString("country_id", presenter.getCountryId());
        super.onSaveInstanceState(outState);
    }
}
