/*
 * Lists the articles for one tag, identified by a tag name, tag id and country id, with
 * pull-to-refresh and load-more paging in an HFRecyclerView. On first creation the three values
 * come from the launching intent. After recreation they come from the saved state, which
 * onSaveInstanceState fills from the presenter under the same keys. The presenter owns the article
 * list the adapter is built on. A refresh goes through loadData, the next page through loadMore,
 * and the presenter reports back through stopRefreshing and onLoadFinished. A first refresh starts
 * automatically once onCreate has returned.
 */
package com.evtetec.offer.tagarticle;

import android.content.Intent;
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
import tagarticleadapter.TagArticleAdapter;
import tagarticlepresenter.TagArticlePresenter;
import tagarticlepresenter.TagArticleView;

/**
 * <p>Activity for Tag article list</p>
 */
public class TagArticleListActivity extends OFRBaseActivity implements TagArticleView {
    private TagArticlePresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private TagArticleAdapter adapter;
    private HFRecyclerView recyclerView;

    /**
     * Passes the presenter's finished flag to the list, then redraws all rows from the presenter's
     * article list.
     */
    @Override
    public void onLoadFinished(boolean finished) {
        recyclerView.setLoadFinished(finished);
        adapter.notifyDataSetChanged();
    }

    public void loadData() {
        presenter.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_article_list);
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
        String tagName, tagId, countryId;
        // A null bundle means a fresh start, so the values are read from intent extras. Otherwise
        // they come from the keys written in onSaveInstanceState. A missing extra or key yields
        // null.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            tagName = intent.getStringExtra("tag_name");
            tagId = intent.getStringExtra("tag_id");
            countryId = intent.getStringExtra("country_id");
        } else {
            tagName = savedInstanceState.getString("tag_name");
            tagId = savedInstanceState.getString("tag_id");
            countryId = savedInstanceState.getString("country_id");
        }
        // The title string is formatted with the tag name. With a null name the format argument
        // renders as the text "null".
        getSupportActionBar().setTitle(getString(R.string.tag_article_list_title, tagName));
        // The presenter keeps the three values, which is how onSaveInstanceState gets them back.
        presenter = new TagArticlePresenter(this, tagName, tagId, countryId);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.tag_article_list_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorSwipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView = (HFRecyclerView) findViewById(R.id.tag_article_list);
        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        // Scrolling to the end of the list asks the presenter for the next page. This is separate
        // from loadData, which restarts from a refresh.
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter = new TagArticleAdapter(presenter.getArticles(), this);
        recyclerView.setAdapter(adapter);
        // Posting to the main looper runs the first load after onCreate returns. The isRefreshing
        // check skips it if a refresh is already showing, so two loads are not started at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                        loadData();
                    }
                }
            }
        });
    }

    /**
     * Writes the values under the same keys onCreate reads. Nothing is saved when the presenter
     * was never created.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            outState.putString("tag_name", presenter.getTagName());
            outState.putString("tag_id", presenter.getTagId());
            outState.putString("country_id", presenter.getCountryId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void stopRefreshing() {
        // setRefreshing changes a view, so it is posted to the UI thread and may be called from
        // any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
