/*
 * Shows one template's subjects, filtered by major: a horizontal row of major tags sits above a
 * paged subject list with pull-to-refresh. onViewCreated only finds and configures the views. The
 * presenter, adapter and all listeners are created in onLazyLoad, so reloadData and every view
 * callback need onLazyLoad to have run first. newInstance packs the school id, template id and the
 * whole MajorsTemplates into the arguments for onLazyLoad to read. Tapping a tag updates the
 * presenter's selection, applies the filter and logs the choice. Two separate empty states exist:
 * showNoResults and showNoSubjects, each with its own stub.
 */
package com.evtetec.offer.school.schoolsubjectlist.schoolmajorsubject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;
import app.gesture.TapItemTouchListener;
import app.region.ListUtils;
import app.school.SchoolMajorTagAdapter;
import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.fixbug.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

import subject.SchoolSubjectAdapter;
import app.ui.SwipeRefreshHelper;
import majorsubject.SchoolMajorSubjectView;
import majorsubject.SchoolMajorSubjectPresenter;

public class SchoolMajorSubjectFragment extends OFRBaseLazyFragment implements SchoolMajorSubjectView {

    private IgnoredAbleSwipeRefreshLayout refreshLayout;

    private ViewStub emptyStub;

    private HFRecyclerView recyclerView;

    private RecyclerView templateRecyclerView;

    private View lineView;

    private ViewStub emptySubjectStub;

    private RelativeLayout containerLayout;


    private SchoolMajorSubjectPresenter presenter;

    private SchoolSubjectAdapter adapter;

    private View emptyView;

    private View emptySubjectView;


    /**
     * Returns without building the tag row when detached, when there is no presenter, or when
     * there are no tags or major models. majorModels itself must be non-null. On success the
     * selection starts at position 0 and the refresh indicator is turned on.
     */
    private void setupTemplateList(List<MajorsTemplates.MajorModel> majorModels) {
        if (getActivity() == null) return;
        if (presenter == null || ListUtils.isEmpty(presenter.getMajorTags()) || majorModels.isEmpty()) {
            return;
        }
        final SchoolMajorTagAdapter tagAdapter = new SchoolMajorTagAdapter(this, presenter.getSelection(), presenter.getMajorTags());
        templateRecyclerView.setAdapter(tagAdapter);
        presenter.setSelectedPosition(0);

        //重新刷新一次
        refreshLayout.setRefreshing(true);
        // A new touch listener is added on every successful call, so the method is meant to run
        // once per fragment.
        templateRecyclerView.addOnItemTouchListener(new TapItemTouchListener(getActivity()) {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // position indexes presenter.getMajorTags(), the list the tag adapter was built
                // with. The tag's data is kept for the analytics event.
                final String major = presenter.getMajorTags().get(position).data;
                // The selection is set before the filter is applied and the tags are redrawn, so
                // both the filter and the highlighted tag use the new position.
                presenter.setSelectedPosition(position);
                presenter.applyMajorFilter();
                tagAdapter.notifyDataSetChanged();
                final String templateId = String.valueOf(presenter.getTemplateId());

                Analytics.trackWithExtras(SchoolMajorSubjectFragment.this.getContext(), SchoolMajorSubjectFragment.this.getPageName(),"major_filter", new HashMap<String, String>() {{
                    put("template", templateId);
                    put("major", major);
                }});

            }
        });
    }

    public static SchoolMajorSubjectFragment newInstance(MajorsTemplates majorTemplate, int schoolId, int templateId, boolean pendingVisible) {
        SchoolMajorSubjectFragment instance = new SchoolMajorSubjectFragment();
        // Arguments are set only when both ids are positive. For example, schoolId 5 with
        // templateId 0 sets no bundle, and onLazyLoad then reads 0, 0 and a null template.
        // pendingVisible is applied either way.
        if (schoolId > 0 && templateId > 0) {
            Bundle args = new Bundle();
            args.putInt("school_id_param", schoolId);
            args.putInt("template_id_param", templateId);
            args.putParcelable("major_template_param", majorTemplate);
            instance.setArguments(args);
        }
        instance.setPendingVisible(pendingVisible);
        return instance;
    }


    /**
     * Uses recyclerView and presenter, so it is valid only after onLazyLoad.
     */
    public void reloadData() {
        recyclerView.resetLoadState();
        presenter.reload();
    }

    /**
     * Restores the normal layout: the list, divider and tag container are shown, and both empty
     * states are hidden.
     */
    @Override
    public void onLoadFinished(boolean hasMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        emptyStub.setVisibility(View.GONE);
        // On an inflated stub, GONE hides the inflated view. This is why showNoSubjects must set
        // VISIBLE again on its cached view.
        emptySubjectStub.setVisibility(View.GONE);
        recyclerView.setLoadFinished(hasMore);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoSubjects() {
        // Only the subject list is hidden and the tag container is left as it is, so another major
        // can still be picked.
        refreshLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (emptySubjectView == null) {
            emptySubjectView = emptySubjectStub.inflate();
            ((AppCompatTextView) emptySubjectView.findViewById(R.id.common_bg_empty_primary)).setText(R.string.error_empty_subject);
        }
        // Needed on every call because onLoadFinished may have hidden the cached view through its
        // stub.
        emptySubjectView.setVisibility(View.VISIBLE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_major, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.school_subject_refresh);
        recyclerView = (HFRecyclerView) view.findViewById(R.id.school_major_subject_list);
        emptyStub = (ViewStub) view.findViewById(R.id.school_major_empty_stub);
        emptySubjectStub = (ViewStub) view.findViewById(R.id.school_major_empty_subject_stub);
        containerLayout = (RelativeLayout) view.findViewById(R.id.school_major_contain);
        lineView = (View) view.findViewById(R.id.school_major_subject_line);

        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        templateRecyclerView = (RecyclerView) view.findViewById(R.id.school_major_rl);
        LinearLayoutManager tagLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        tagLayoutManager.setSmoothScrollbarEnabled(true);
        // Horizontal orientation lays the major tags out in a single sideways-scrolling row.
        tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        templateRecyclerView.setLayoutManager(tagLayoutManager);
        templateRecyclerView.setHasFixedSize(true);
    }


    @Override
    public void showNoResults() {
        refreshLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // Inflated once and cached, because a ViewStub cannot be inflated a second time.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            ((AppCompatTextView) emptyView.findViewById(R.id.common_bg_empty_primary)).setText(R.string.error_empty_subject);
        }
    }

    @Override
    protected void onLazyLoad() {
        // Reads the arguments set by newInstance; without them (an id not positive) the ids are 0
        // and the presenter loads nothing. The presenter and adapter exist only from this point
        // on. The load and refresh callbacks, and reloadData, depend on them.
        final Bundle args = getArguments() != null ? getArguments() : Bundle.EMPTY;
        // getInt gives 0 and getParcelable gives null for missing keys, which covers both
        // Bundle.EMPTY and arguments that newInstance did not set.
        final int schoolId = args.getInt("school_id_param");
        final int templateId = args.getInt("template_id_param");
        final MajorsTemplates majorTemplate = args.getParcelable("major_template_param");
        presenter = new SchoolMajorSubjectPresenter(this, schoolId, templateId, majorTemplate);
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter = new SchoolSubjectAdapter(this, presenter.getSubjects(), 0);
        recyclerView.setAdapter(adapter);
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

        // Runs last because setupTemplateList returns early while presenter is null.
        setupTemplateList(presenter.getMajorModels());

    }


    @Override
    public void hideRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }


}
