/*
 * Shows the in-app mailbox as a paged list with pull-to-refresh, load-more paging and empty or
 * error placeholders. The presenter supplies the mail list that the adapter is built from and
 * calls back into this view. setHasMore reveals the content and redraws, onFinished stops the
 * refresh spinner, and showLoading shows the error placeholder, whose retry click runs
 * refreshData. showCount forwards a count to the presenter's markRead, and showProgress opens
 * MailDetailActivity for a chosen mail.
 */
package com.evtetec.offer.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.view.PlaceHolderLayout;

import divider.DividerDecoration;
import mail.MailListAdapter;
import mailbox.MailListPresenter;
import mailbox.MailListView;
import app.ui.SwipeRefreshHelper;

/**
 * 站内信箱页面
 */

public class MailListActivity extends OFRBaseActivity implements MailListView
{
    private IgnoredAbleSwipeRefreshLayout refreshLayout;

    private HFRecyclerView recyclerView;

    private PlaceHolderLayout placeholderLayout;

    private MailListPresenter listPresenter;

    private MailListAdapter adapter;

    @Override
    public void showCount(int count)
    {
        // The null check covers callbacks that arrive before onCreate has assigned the presenter.
        if (listPresenter != null)
            listPresenter.markRead(count);
    }

    @Override
    public void showEmpty()
    {
        placeholderLayout.showEmpty();
    }

    @Override
    public void showLoading()
    {
        // Posted to the UI thread so the presenter may call it from a background thread. It shows
        // the error placeholder configured in onCreate, whose click triggers refreshData.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                placeholderLayout.showError();
            }
        });
    }

    @Override
    public void showProgress(int mailId)
    {
        Intent intent = new Intent(this, MailDetailActivity.class);
        // "mail_id" is the key that MailDetailActivity reads in onCreate.
        intent.putExtra("mail_id", mailId);
        ContextCompat.startActivity(this, intent, null);
    }

    @Override
    public void setHasMore(boolean hasMore)
    {
        // Switches from any placeholder to the list, redraws every row, and passes hasMore on as
        // it arrives to the recycler's load-finished state.
        placeholderLayout.showContent();
        adapter.notifyDataSetChanged();
        recyclerView.setLoadFinished(hasMore);
    }

    public void refreshData()
    {
        // The load state is reset before refreshing, so that load-more can fire again after an
        // earlier page marked the end.
        recyclerView.resetLoadState();
        listPresenter.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // This cast matches the IgnoredAbleSwipeRefreshLayout type of the field.
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(R.id.email_srl);
        recyclerView = findViewById(R.id.email_rv);

        placeholderLayout = findViewById(R.id.email_empty);

        LinearLayoutManager mailLayoutManager = new LinearLayoutManager(this);
        mailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mailLayoutManager);

        // Divider thickness comes from the size_divider dimension.
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getActivity2());
        builder.sizeResId(R.dimen.size_divider);

        recyclerView.addItemDecoration(builder.build());

        PlaceHolderLayout.EmptyConfig.Builder emptyBuilder = new PlaceHolderLayout.EmptyConfig.Builder();
        emptyBuilder.setTitle(getString(R.string.empty_title_mail));
        // The empty placeholder carries only a title here.
        placeholderLayout.setPlaceholderEmpty(emptyBuilder.build());

        PlaceHolderLayout.ErrorConfig.Builder errorBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
        // A tap on the error placeholder retries through the same path as a pull-to-refresh.
        errorBuilder.setClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                refreshData();
            }
        });
        placeholderLayout.setPlaceholderError(errorBuilder.build());

        listPresenter = new MailListPresenter(this);
        // The adapter is given the presenter's mail collection, so later presenter updates show up
        // once setHasMore calls notifyDataSetChanged.
        adapter = new MailListAdapter(listPresenter.getMails(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener()
        {
            @Override
            public void onLoadMore()
            {
                // Reaching the list end asks the presenter for the next page.
                listPresenter.loadMore();
            }
        });

        // Both the pull gesture listener and the helper's own callback are routed to refreshData,
        // so either one resets paging before reloading.
        SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshData();
            }
        }, new SwipeRefreshHelper.RefreshCallback()
        {
            @Override
            public void onRefresh()
            {
                refreshData();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Returning true lets the options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        item.getItemId();
        // Every item is reported as handled. The back arrow is handled separately by the toolbar's
        // navigation listener.
        return true;
    }

    @Override
    public void onFinished()
    {
        // The spinner is stopped on the UI thread, since the presenter may finish elsewhere.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
