/*
 * Shows the user's courses in a pull-to-refresh list with a floating share button. A
 * CoursePresenter created in onViewCreated loads the courses, and the adapter is built from the
 * presenter's course items. The presenter then calls showCourse or showEmpty, followed by
 * onFinished, which turns the spinner off. The lazy first load starts a refresh on the main
 * thread. The share button turns the presenter's share info into a share task.
 */
package com.evtetec.offer.home.apply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import offer.card.CourseAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evtetec.model.Task;
import com.evtetec.model.course.UserCourse;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;

import offer.ui.CoursePresenter;
import offer.ui.CourseView;

import java.util.HashMap;

import task.TaskLauncher;

public class CardUserCourseFragment extends OFRBaseLazyFragment
        implements CourseView {
    private RecyclerView courseList;
    private CourseAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private CoursePresenter presenter;
    private FloatingActionButton shareButton;

    public static CardUserCourseFragment newInstance(boolean isVisible){
        CardUserCourseFragment fragment = new CardUserCourseFragment();
        fragment.setPendingVisible(isVisible);
        return fragment;
    }

    /**
     * Enables pull-to-refresh once data arrives, then tells the adapter its list changed; the null
     * check covers a call before the adapter exists.
     */
    @Override
    public void showCourse() {
        refreshLayout.setEnabled(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshCourses(){
        if(presenter!=null){
            presenter.loadCourse();
        }
    }


    @Override
    public void showEmpty(boolean show) {
        refreshLayout.setEnabled(true);
        // When empty, the list and the share button are hidden together, so there is no share
        // action without courses.
        courseList.setVisibility(show ? View.GONE : View.VISIBLE);
        shareButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_course, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        courseList = (RecyclerView) view.findViewById(R.id.card_course_details);
        shareButton = (FloatingActionButton) view.findViewById(R.id.card_course_share);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.card_course_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorSwipeRefresh));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCourses();
            }
        });
        // Disabled until the first load or callback enables it, so no swipe can start before the
        // presenter exists.
        refreshLayout.setEnabled(false);
        presenter = new CoursePresenter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);
        courseList.setLayoutManager(layoutManager);
        courseList.setHasFixedSize(true);
        // The adapter is built from presenter.getCourseItems(), so the presenter has to be created
        // first.
        adapter = new CourseAdapter(this, presenter.getCourseItems());
        courseList.setAdapter(adapter);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserCourse.ShareInfo shareInfo = presenter.getShareInfo();
                // With no share info from the presenter, the tap does nothing.
                if (shareInfo == null) {
                    return;
                }
                // The share URL goes into both the share url and a one-entry "url" share map; the
                // map is an anonymous HashMap subclass filled in its initializer.
                Task.Params params = new Task.Params.Builder()
                        .setShareTitle(shareInfo.title)
                        .setShareContent(shareInfo.content)
                        .setShareImage(shareInfo.imageUrl)
                        .setShareUrl(shareInfo.shareUrl)
                        .setShare_ids("cover_share")
                        .setShare_map(new HashMap<String, String>() {
                            {
                                put("url", shareInfo.shareUrl);
                            }
                        })
                        .build();
                // The share data travels as a task with key type CMD_SHARE, which TaskLauncher
                // runs with this page's name.
                Task task = new Task.Builder()
                        .setKeyType("CMD_SHARE")
                        .setParams(params)
                        .build();
                TaskLauncher.launchTask(getContext(), task, getPageName());
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only starts if the view exists and no refresh is running, so a repeated lazy
                // load does not issue a second course request.
                if ((refreshLayout!=null)&&!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    refreshLayout.setEnabled(true);
                    refreshCourses();
                }
            }
        });
    }

    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a callback that arrives when no view has been created.
                if(refreshLayout!=null){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
