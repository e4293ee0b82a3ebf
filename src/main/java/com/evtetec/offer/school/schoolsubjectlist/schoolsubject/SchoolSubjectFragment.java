/*
 * Shows one school's subject list in a lazily loaded fragment. newInstance stores the school and
 * template ids as arguments. onViewCreated only finds the views and sets up the list. onLazyLoad
 * then builds the presenter from those ids and picks the adapter mode from the presenter's
 * template type. It attaches the load-more listener and starts swipe refresh, which runs
 * reloadData. The fragment passes itself to the presenter as the view, and its showContent,
 * showEmpty and stopRefreshing switch between the list, the empty stub and the refresh spinner.
 */
package com.evtetec.offer.school.schoolsubjectlist.schoolsubject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.fixbug.WrapContentLinearLayoutManager;

import subject.SchoolSubjectAdapter;
import app.ui.SwipeRefreshHelper;
import subjectlist.SubjectListView;
import subjectlist.SubjectPresenter;

/**
 * A simple {@link Fragment} subclass.
 */
public class SchoolSubjectFragment extends OFRBaseLazyFragment implements SubjectListView {

    private static final String SCHOOL_ID_PARAM = "school_id_param";
    private static final String TEMPLATE_ID_PARAM = "template_id_param";
    private SubjectPresenter presenter;
    private SchoolSubjectAdapter adapter;
    private IgnoredAbleSwipeRefreshLayout refreshLayout;
    private HFRecyclerView recyclerView;
    private ViewStub emptyStub;
    private View emptyView;


    /**
     * Must run after presenter is assigned. A non-positive template type leaves adapter null, and
     * onLazyLoad then returns before attaching a list adapter or starting refresh. Type 6 selects
     * mode 2, and any other positive type (for example 3) selects mode 1. The adapter is built on
     * the list that presenter.getSubjects() returns, so notifyDataSetChanged shows whatever the
     * presenter has put into that list.
     */
    private void initAdapter() {
        int templateType = presenter.getTemplateType();
        if (templateType <= 0){
            return;
        }
        if (templateType != 6){
            adapter = new SchoolSubjectAdapter(this,presenter.getSubjects(),1);
        }else {
            adapter = new SchoolSubjectAdapter(this,presenter.getSubjects(),2);
        }
    }

    public SchoolSubjectFragment() {
        // Required empty public constructor
    }

    public static SchoolSubjectFragment newInstance(int schoolId, int template_id,boolean pendingVisible) {
        SchoolSubjectFragment fragment = new SchoolSubjectFragment();
        // Arguments are stored only when both ids are positive. For example, newInstance(5, 0,
        // true) stores no bundle, so onLazyLoad reads 0 for both ids; pendingVisible is still
        // applied.
        if (schoolId > 0 && template_id > 0) {
            Bundle args = new Bundle();
            args.putInt(SCHOOL_ID_PARAM,schoolId);
            args.putInt(TEMPLATE_ID_PARAM,template_id);
            fragment.setArguments(args);
        }
        fragment.setPendingVisible(pendingVisible);
        return fragment;
    }

    /**
     * Needs both recyclerView and presenter, so it only works after onLazyLoad. The load state is
     * reset before refreshing so paging can resume after the list was previously marked finished.
     */
    public void reloadData() {
        recyclerView.resetLoadState();
        presenter.refresh();
    }

    @Override
    public void showContent(boolean isFinished) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyStub.setVisibility(View.GONE);
        recyclerView.setLoadFinished(isFinished);
        // adapter is null when the template type was not positive, so notifying is skipped.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        // The stub is inflated only once; later calls make the same view visible again (showContent
        // hides it) and leave the refresh layout's visibility unchanged.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            AppCompatTextView textView = emptyView.findViewById(R.id.common_bg_empty_primary);
            textView.setText(R.string.error_empty_subject);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_school_major, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields are used by onLazyLoad and by the show methods, so none of them may run
        // before this method.
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.school_subject_refresh);
        recyclerView = (HFRecyclerView) view.findViewById(R.id.school_major_subject_list);
        emptyStub = (ViewStub) view.findViewById(R.id.school_major_empty_stub);
        view.findViewById(R.id.school_major_contain).setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The presenter is created here rather than in onViewCreated, so presenter stays null until
     * the first lazy load, and reloadData depends on it.
     */
    @Override
    protected void onLazyLoad() {
        // Without arguments (an id not positive) the ids are 0 and the presenter loads nothing.
        Bundle bundle = getArguments() != null ? getArguments() : Bundle.EMPTY;
        int schoolId = bundle.getInt(SCHOOL_ID_PARAM);
        int template_id = bundle.getInt(TEMPLATE_ID_PARAM);
        presenter = new SubjectPresenter(this,schoolId,template_id);
        // The load-more listener is registered before the adapter check, so it exists even when
        // onLazyLoad returns without an adapter.
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        initAdapter();
        if (adapter == null){
            return;
        }
        recyclerView.setAdapter(adapter);
        // Both the pull-gesture listener and the helper's callback go through reloadData, so each
        // refresh resets the load state first.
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

    @Override
    public void stopRefreshing() {
        // Posted to the UI thread so the presenter may call this from any thread; the spinner view
        // is only touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
