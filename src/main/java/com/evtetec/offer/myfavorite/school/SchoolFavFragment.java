/*
 * Lazily loads the user's favorite schools into a paged recycler with pull-to-refresh and with
 * empty and error placeholders. Views and placeholders are bound in onViewCreated. The presenter,
 * adapter, load-more listener and refresh receiver are created in onLazyLoad, so callbacks that
 * use presenter or adapter depend on that having run. The presenter drives the screen through
 * SchoolView callbacks, some of which post their UI work with runOnUiThread. Selecting a school
 * opens its info screen and logs the click, and deletions and pulls reload through retryLoad.
 */
package com.evtetec.offer.myfavorite.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.view.PlaceHolderLayout;

import java.util.HashMap;

import analytics.Analytics;
import divider.DividerDecoration;
import app.school3.SchoolPresenter;
import app.school3.SchoolView;
import app.syrero.SyreRoAdapter;
import app.ui.SwipeRefreshHelper;

public class SchoolFavFragment extends OFRBaseLazyFragment implements SchoolView {

    /**
     * Stays null until onLazyLoad runs.
     */
    private SchoolPresenter presenter;
    private PlaceHolderLayout placeHolderLayout;
    private HFRecyclerView recyclerView;
    private SyreRoAdapter adapter;
    private IgnoredAbleSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Registered in onLazyLoad, then unregistered and nulled in onDestroyView; the null check
     * covers a view destroyed before lazy loading ran.
     */
    private SchoolFavRefreshReceiver refreshReceiver;

    public static SchoolFavFragment newInstance(boolean isVisible) {
        SchoolFavFragment schoolFavFragment = new SchoolFavFragment();
        // MyFavoriteActivity passes false because this is the second tab.
        schoolFavFragment.setPendingVisible(isVisible);
        return schoolFavFragment;
    }

    @Override
    public void showSchoolCount(int schoolId) {
        Intent intent = new Intent(getActivity(), SchoolInfoActivity.class);
        // With CLEAR_TOP, an existing SchoolInfoActivity in the task has the activities above it
        // cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.evtetec.offerschool_info_id", schoolId);
        startActivity(intent);
        // The anonymous HashMap subclass fills itself in an instance initializer, capturing
        // schoolId, which is effectively final, and the enclosing fragment.
        Analytics.trackWithExtras(getActivity(), getPageName(), "click_school_detail", new HashMap<String,String>(){
            {put("app_school_id", String.valueOf(schoolId));}
        });
    }

    @Override
    public void showEmpty() {
        placeHolderLayout.showEmpty();
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeHolderLayout.showError();
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        // Content is shown before notifying, so the updated list replaces any placeholder.
        placeHolderLayout.showContent();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCurrentPage(int schoolId) {
        // The presenter is null until onLazyLoad, so an early call does nothing.
        if (presenter != null) {
            presenter.deleteSchool(schoolId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_school, container, false);
    }

    @Override
    public void onDestroyView() {
        // The null check also skips unregistering when lazy loading never registered the receiver.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeHolderLayout = (PlaceHolderLayout) view.findViewById(R.id.my_fav_school_empty);
        swipeRefreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.my_fav_school_container);
        recyclerView = (HFRecyclerView) view.findViewById(R.id.my_fav_school_xrv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration decor = new DividerDecoration.Builder(getActivity())
                .sizeResId(R.dimen.size_divider)
                .build();
        recyclerView.addItemDecoration(decor);
        PlaceHolderLayout.EmptyConfig.Builder emptyConfigBuilder = new PlaceHolderLayout.EmptyConfig.Builder();
        emptyConfigBuilder.setTitle(getString(R.string.empty_title_favorite_school));
        emptyConfigBuilder.setContent(getString(R.string.empty_content_favorite_school));
        emptyConfigBuilder.setImage(getResources().getDrawable(R.mipmap.ic_favorite_empty));
        placeHolderLayout.setPlaceholderEmpty(emptyConfigBuilder.build());
        PlaceHolderLayout.ErrorConfig.Builder errorConfigBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
        // Tapping the error placeholder runs the same reload as a pull.
        errorConfigBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
        placeHolderLayout.setPlaceholderError(errorConfigBuilder.build());
    }

    @Override
    public void setLoadMoreEnabled(final boolean hasMore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hasMore is passed to setLoadFinished unchanged.
                recyclerView.setLoadFinished(hasMore);
            }
        });
    }

    /**
     * The recycler's load-more state is reset before the presenter refreshes, so paging state from
     * the old list does not carry over.
     */
    public void retryLoad() {
        recyclerView.resetLoadState();
        presenter.refreshSchools();
    }

    @Override
    protected void onLazyLoad() {
        presenter = new SchoolPresenter(this);
        // The adapter receives the presenter's schools list; notifyDataChanged passes no new data
        // and only notifies.
        adapter = new SyreRoAdapter(this, presenter.getSchools());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreSchools();
            }
        });
        // The same retryLoad is given both as the pull listener and as the helper's callback.
        SwipeRefreshHelper.startRefresh(swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retryLoad();
            }
        }, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                retryLoad();
            }
        });
        // Registered only once lazy loading has created the presenter that the receiver calls.
        refreshReceiver = new SchoolFavRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evtetec.offerrefresh.school_fav");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    class SchoolFavRefreshReceiver  extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter holds only this action, so the check passes for every broadcast this
            // receiver gets.
            if (TextUtils.equals(action, "com.evtetec.offerrefresh.school_fav")) {
                // Calls refreshSchools directly rather than retryLoad, so the recycler's load-more
                // state is left as it was.
                presenter.refreshSchools();
            }
        }
    }

    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner whether a pull or showDeleteSuccess started it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void showDeleteSuccess() {
        // The spinner is turned on by hand because a reload after a deletion is not a user pull;
        // onFinished turns it off.
        swipeRefreshLayout.setRefreshing(true);
        retryLoad();
    }
}
