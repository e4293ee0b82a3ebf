/*
 * Lists schools for one country and ranking type, with pull-to-refresh, load-more paging, title
 * search and placeholders for empty and error states. newInstance stores the country id and rank
 * type. onLazyLoad builds a SchoolListPresenter from them, asks it for school types, and wires the
 * refresh and load-more listeners. Results come back through the SoldeMexView callbacks:
 * showSchoolTypes creates the adapter, and later callbacks only notify it. onLazyLoad uses views
 * found in onViewCreated, so it relies on running after it.
 */
package com.evtetec.offer.school.schoollist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.school.tab.SchoolTabAdapter;

import analytics.Analytics;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.model.school.SchoolRankType;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.view.PlaceHolderLayout;

import java.util.HashMap;

import app.ui.SwipeRefreshHelper;

import app.school4.SoldeMexView;
import app.school4.SchoolListPresenter;

import app.core.TransitionLauncher;

/**
 * 学校list列表，普通列表界面
 */

public class SchoolCommonListFragment extends OFRBaseLazyFragment implements SoldeMexView {

	private IgnoredAbleSwipeRefreshLayout refreshLayout;
	private HFRecyclerView recyclerView;
	private SchoolListPresenter presenter;
	private SchoolTabAdapter adapter;
	private PlaceHolderLayout placeHolder;

	/**
	 * pendingVisible goes straight to the base class before the fragment is shown; the rank type
	 * travels as a Parcelable.
	 */
	public static SchoolCommonListFragment newInstance(int countryId, SchoolRankType rankType,
	                                                   boolean pendingVisible) {
		SchoolCommonListFragment fragment = new SchoolCommonListFragment();
		Bundle args = new Bundle();
		args.putInt("country_id", countryId);
		args.putParcelable("rank_type", rankType);
		fragment.setArguments(args);
		fragment.setPendingVisible(pendingVisible);
		return fragment;
	}

	/**
	 * Returns silently without arguments or a rank type. Otherwise it builds the adapter from the
	 * presenter's schools and filter types, which setHasMore and showEmpty need to exist.
	 */
	@Override
	public void showSchoolTypes() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		SchoolRankType rankType = arguments.getParcelable("rank_type");
		if (rankType == null) {
			return;
		}
		adapter = new SchoolTabAdapter(this, presenter.getSchools(), rankType, presenter.getFilterTypes());
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Reveals the list, passes hasMore to the recycler view's load state, refreshes the rows and
	 * stops the refresh spinner.
	 */
	@Override
	public void setHasMore(boolean hasMore) {
		placeHolder.showContent();
		recyclerView.setLoadFinished(hasMore);
		adapter.notifyDataSetChanged();
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Resets paging to page 1 before reloading; used by pull-to-refresh, the refresh helper
	 * callback and the error placeholder's retry.
	 */
	public void reload() {
		recyclerView.resetLoadState();
		presenter.setPage(1);
		presenter.reloadSearch();
	}

	/**
	 * A search is not started by a swipe, so the spinner is turned on here; paging restarts at
	 * page 1 for the new title.
	 */
	@Override
	public void showTitle(String str) {
		recyclerView.resetLoadState();
		refreshLayout.setRefreshing(true);
		presenter.setPage(1);
		presenter.searchSchools(str);
	}

	/**
	 * Keeps the content view rather than the empty placeholder, and sets load-more state to false.
	 */
	@Override
	public void showEmpty() {
		placeHolder.showContent();
		recyclerView.setLoadFinished(false);
		adapter.notifyDataSetChanged();
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Posted with runOnUiThread so the placeholder can be switched even when the presenter reports
	 * from another thread.
	 */
	@Override
	public void showError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				placeHolder.showError();
			}
		});
	}

	/**
	 * Opens the school's detail screen with a shared-view transition, then records the tap with
	 * the school id.
	 */
	@Override
	public void onItemClick(final int schoolId, View view) {
		Intent intent = new Intent(getActivity(), SchoolInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.evtetec.offerschool_info_id", schoolId);
		TransitionLauncher.startActivityWithView(getActivity(), intent, view);
		// The double-brace HashMap is an anonymous subclass whose initializer adds the single
		// extra.
		Analytics.trackWithExtras(getActivity(), getPageName(), "schoolV2_list_school", new HashMap<String, String>() {
			{
				put("app_school_id", String.valueOf(schoolId));
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_common_list, container, false);
		return view;
	}

	/**
	 * presenter is null if lazy loading never ran, so there are no requests to cancel.
	 */
	@Override
	public void onDestroy() {
		if (presenter != null) {
			presenter.cancelRequests();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.school_list_srl);
		recyclerView = (HFRecyclerView) view.findViewById(R.id.school_list_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setHasFixedSize(true);

		placeHolder = (PlaceHolderLayout) view.findViewById(R.id.school_list_empty);
		PlaceHolderLayout.EmptyConfig.Builder emptyBuilder = new PlaceHolderLayout.EmptyConfig.Builder();
		emptyBuilder.setTitle(getString(R.string.empty_title_school));
		placeHolder.setPlaceholderEmpty(emptyBuilder.build());

		PlaceHolderLayout.ErrorConfig.Builder errorBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
		errorBuilder.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reload();
			}
		});
		placeHolder.setPlaceholderError(errorBuilder.build());
	}

	/**
	 * The presenter is created here, not in onCreate, so no request starts until the page is
	 * lazily loaded; without arguments or a rank type nothing is wired.
	 */
	@Override
	protected void onLazyLoad() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		SchoolRankType rankType = arguments.getParcelable("rank_type");
		if (rankType == null) {
			return;
		}
		presenter = new SchoolListPresenter(this, arguments.getInt("country_id"), rankType.key);

		presenter.loadSchoolTypes();

		// Both the swipe listener and the helper's callback run the same page-1 reload.
		SwipeRefreshHelper.startRefresh(refreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reload();
			}
		}, new SwipeRefreshHelper.RefreshCallback() {
			@Override
			public void onRefresh() {
				reload();
			}
		});
		// Reaching the list end asks the presenter for the next page.
		recyclerView.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
			@Override
			public void onLoadMore() {
				presenter.startLoading();
			}
		});
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * Stops the spinner on the UI thread once the presenter reports completion.
	 */
	@Override
	public void onFinished() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				refreshLayout.setRefreshing(false);
			}
		});
	}
}
