/*
 * Lists recommended schools for one country as mixed home items. newInstance stores the country
 * id, and onLazyLoad builds a SchoolHomePresenter and starts a refresh that calls loadHomeItems.
 * Each showHomeItems result replaces the adapter with a new SchoolTabAdapter3 built from the items
 * and the presenter's area id. The adapter calls back into this fragment for school taps, keyword
 * taps and filtered searches, which go to the presenter with a SchoolSearchCallback. Callbacks
 * that use presenter or adapter depend on onLazyLoad and showHomeItems having run first.
 */
package com.evtetec.offer.school.schoollist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.school.tab.SchoolTabAdapter3;

import analytics.Analytics;

import com.evtetec.appcompat.view.swiperefresh.IgnoredAbleSwipeRefreshLayout;
import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolItemData;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.school.destination.DestinationActivity;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.view.PlaceHolderLayout;

import java.util.HashMap;
import java.util.List;

import app.ui.SwipeRefreshHelper;

import app.school4.SchoolHomePresenter;
import app.school4.SchoolHomeView;

import app.schoolsearch.SchoolSearchCallback;

import app.core.TransitionLauncher;

/**
 * 学校list列表：热门学校界面
 */

public class SchoolRecommendListFragment extends OFRBaseLazyFragment implements SchoolHomeView {

	private IgnoredAbleSwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private SchoolHomePresenter presenter;
	private SchoolTabAdapter3 adapter;
	private PlaceHolderLayout placeHolder;

	public static SchoolRecommendListFragment newInstance(int countryId, boolean pendingVisible) {
		SchoolRecommendListFragment fragment = new SchoolRecommendListFragment();
		Bundle args = new Bundle();
		args.putInt("country_id", countryId);
		fragment.setArguments(args);
		fragment.setPendingVisible(pendingVisible);
		return fragment;
	}

	/**
	 * Forwards the adapter's area and title filter to the presenter, which reports through
	 * searchCallback.
	 */
	@Override
	public void requestSchoolList(String area_id, String title, SchoolSearchCallback searchCallback) {
		presenter.loadSchoolsByFilter(area_id, title, searchCallback);
	}

	/**
	 * Only refreshes rows and reveals content; hasMore is not used, and the spinner is stopped in
	 * onFinished.
	 */
	@Override
	public void setHasMore(boolean hasMore) {
		placeHolder.showContent();
		adapter.notifyDataSetChanged();
	}

	/**
	 * A keyword tap opens the destination screen, passing the keyword as the city extra.
	 */
	@Override
	public void onKeywordClick(String key, View view) {
		Intent intent = new Intent(getActivity(), DestinationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Destination_city", key);
		TransitionLauncher.startActivityWithView(getActivity(), intent, view);
	}

	/**
	 * Reloads all home items; unlike the common list there is no page counter to reset.
	 */
	public void reload() {
		presenter.loadHomeItems();
	}

	/**
	 * Returns the presenter's school list directly.
	 */
	@Override
	public List<School> getSchoolList() {
		return presenter.getSchools();
	}

	/**
	 * Unlike the common list, an empty result shows the empty placeholder.
	 */
	@Override
	public void showEmpty() {
		placeHolder.showEmpty();

	}

	/**
	 * Switched with runOnUiThread so the error view can be shown when the presenter reports from
	 * another thread.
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
	 * Builds a new adapter on every load, so any earlier adapter is dropped.
	 */
	@Override
	public void showHomeItems(List<SchoolItemData> items) {
		adapter = new SchoolTabAdapter3(this, items, presenter.getAreaId());
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same detail launch as the common list, but logged under the recommend event name.
	 */
	@Override
	public void onItemClick(final int schoolId, View view) {
		Intent intent = new Intent(getActivity(), SchoolInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.evtetec.offerschool_info_id", schoolId);
		TransitionLauncher.startActivityWithView(getActivity(), intent, view);
		Analytics.trackWithExtras(getActivity(), getPageName(), "schoolV2_recommend_school", new HashMap<String, String>() {
			{
				put("app_school_id", String.valueOf(schoolId));
			}
		});
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_list, container, false);
		return view;
	}

	/**
	 * presenter exists only after lazy loading, hence the null check.
	 */
	@Override
	public void onDestroy() {
		if (presenter != null) {
			presenter.cancelRequests();
		}
		super.onDestroy();
	}

	/**
	 * The empty placeholder's title and the error retry are set up here, before any data loads.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = (IgnoredAbleSwipeRefreshLayout) view.findViewById(R.id.school_list_srl);
		recyclerView = (RecyclerView) view.findViewById(R.id.school_list_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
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
	 * Without arguments nothing is wired, and presenter stays null.
	 */
	@Override
	protected void onLazyLoad() {
		Bundle arguments = getArguments();
		if (arguments == null) {
			return;
		}
		presenter = new SchoolHomePresenter(this, arguments.getInt("country_id"));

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
