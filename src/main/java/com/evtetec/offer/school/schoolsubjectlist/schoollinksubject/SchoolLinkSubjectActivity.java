/*
 * Shows a paged list of the subjects linked to one Subject, with pull-to-refresh, load-more and an
 * empty state. The Subject is read from the saved state or the intent. If it is absent, onCreate
 * stops after the views are set up and no presenter or adapter is created. The adapter is built on
 * the presenter's subject list, and the presenter's callbacks refresh it with
 * notifyDataSetChanged. Every reload first resets the list's load-more state and then asks the
 * presenter to reload.
 */
package com.evtetec.offer.school.schoolsubjectlist.schoollinksubject;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.schoolmajors.major.model.Subject;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import subject.SchoolSubjectAdapter;
import app.ui.SwipeRefreshHelper;
import linksubject.SchoolLinkSubjectPresenter;
import linksubject.SchoolLinkSubjectView;

public class SchoolLinkSubjectActivity extends OFRBaseActivity implements SchoolLinkSubjectView {

    private IgnoredAbleSwipeRefreshLayout refreshLayout;

    private HFRecyclerView recyclerView;

    private ViewStub emptyStub;

    private SchoolLinkSubjectPresenter presenter;


    private SchoolSubjectAdapter adapter;

    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_link_subject);
        initViews();
        Subject subject = (Subject) ((savedInstanceState != null) ? savedInstanceState.getSerializable("link_subject_param")
                : getIntent().getSerializableExtra("link_subject_param"));
        // Returning here leaves presenter and adapter null, so no load is wired and
        // onSaveInstanceState saves nothing.
        if (subject == null) return;
        presenter = new SchoolLinkSubjectPresenter(this, subject);
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // The adapter is given presenter.getSubjects(). The view callbacks only notify it, so they
        // depend on it reading the list the presenter fills.
        adapter = new SchoolSubjectAdapter(this, presenter.getSubjects(), 0);
        recyclerView.setAdapter(adapter);
        // Both the swipe gesture and the helper's callback go through reloadData, so each refresh
        // path resets load-more state first.
        SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout = (IgnoredAbleSwipeRefreshLayout) findViewById(R.id.school_link_subject_refresh);
        recyclerView = (HFRecyclerView) findViewById(R.id.school_link_subject_list);
        emptyStub = (ViewStub) findViewById(R.id.school_link_subject_empty_stub);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        // Once the empty view is inflated, setting GONE on the stub hides that view. Before
        // inflation it does not inflate anything.
        emptyStub.setVisibility(View.GONE);
        // hasMore tells the list whether scrolling to the end should fire onLoadMore again.
        recyclerView.setLoadFinished(hasMore);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the inflated view is cached and later calls
        // reuse it.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            ((AppCompatTextView) emptyView.findViewById(R.id.common_bg_empty_primary)).setText(R.string.error_empty_subject);
        }
        adapter.notifyDataSetChanged();


    }

    public void reloadData() {
        // Resetting before the reload lets load-more fire again after a previous load reported no
        // more pages.
        recyclerView.resetLoadState();
        presenter.reload();
    }

    @Override
    public void hideRefreshing() {
        // Activity.runOnUiThread makes this call valid from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // Saving the Subject lets onCreate rebuild the presenter when the activity is
            // recreated.
            outState.putSerializable("link_subject_param", presenter.getSubject());
        }
        super.onSaveInstanceState(outState);
    }
}
