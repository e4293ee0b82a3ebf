/*
 * Shows school search results for a search parameter and query, acting as the view for
 * SchoolDataPresenter, which owns the data list and the loading. onViewCreated sets up the list
 * and the placeholder, rebuilds the presenter from saved state or arguments, binds an adapter to
 * the presenter's data and starts the first load. The presenter reports back through refresh,
 * showError and showEmpty, and tapping an item opens the school detail screen.
 */
package com.evtetec.offer.search.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.core.app.SchoolInfoNavigator;
import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.school.schoolinfo.SchoolInfoActivity;
import com.evtetec.offer.search.data.model.SearchParam;
import com.evtetec.offer.search.school.adapter.SchoolDataAdapter;
import com.evtetec.offer.search.school.contract.SchoolDataPresenter;
import com.evtetec.offer.search.school.contract.SchoolDataView;
import com.evtetec.offer.view.PlaceHolderLayout;

/**
 * 搜索结果fragment
 */
public class SchoolDataFragment extends OFRBaseFragment implements SchoolDataView {
    private SchoolDataPresenter presenter;
    private RecyclerView.Adapter adapter;
    private HFRecyclerView listView;
    private PlaceHolderLayout placeHolder;

    /**
     * An empty query stores no arguments at all, not even the search param, so with no saved state
     * no presenter is created and nothing loads.
     */
    public static SchoolDataFragment newInstance(SearchParam searchParam, String query) {
        SchoolDataFragment fragment = new SchoolDataFragment();

        if (!TextUtils.isEmpty(query)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("param_search", searchParam);
            bundle.putString("param_search_query", query);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onItemClick(View view, int id) {
        Intent intent = new Intent(getContext(), SchoolInfoActivity.class);
        // CLEAR_TOP brings an existing detail activity in the task forward by closing the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.evtetec.offerschool_info_id", id);
        SchoolInfoNavigator.launch(getActivity(), intent, view);
    }

    @Override
    public void refresh() {
        // Clears any empty or error placeholder and reopens the list for loading before the
        // adapter redraws its rows.
        placeHolder.reset();
        listView.setLoadFinished(false);
        // The adapter is null when onViewCreated built no presenter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
        placeHolder.showErrorView();
    }

    @Override
    public void showEmpty() {
        // Posted to the UI thread so the presenter may report an empty result from a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeHolder.showEmptyView();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_search_data, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's current param and query so that restoring rebuilds the same
        // search; without a presenter nothing is saved, and restoring passes a null param and
        // query to the new presenter.
        if (presenter != null) {
            outState.putParcelable("param_search", presenter.getSearchParam());
            outState.putString("param_search_query", presenter.getQuery());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (HFRecyclerView) view.findViewById(R.id.search_data_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        listView.setLayoutManager(linearLayoutManager);
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLoadMoreEnabled(false);

        placeHolder = (PlaceHolderLayout) view.findViewById(R.id.search_data_contain);
        //empty
        PlaceHolderLayout.EmptyConfig.Builder emptyBuilder = new PlaceHolderLayout.EmptyConfig.Builder();
        emptyBuilder.setIcon(getResources().getDrawable(R.mipmap.ic_search_empty));
        emptyBuilder.setText(getString(R.string.error_empty_school));
        placeHolder.setPlaceholderEmpty(emptyBuilder.build());
        //error
        PlaceHolderLayout.ErrorConfig.Builder errorBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
        errorBuilder.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the same presenter's load again; the presenter is assigned later in
                // this method, before any click can happen.
                presenter.load(getLoadingIndicator());
            }
        });
        placeHolder.setPlaceholderError(errorBuilder.build());

        // Saved state takes priority over arguments, so a recreated fragment resumes the last
        // saved search.
        if (savedInstanceState != null) {
            SearchParam searchParam = savedInstanceState.getParcelable("param_search");
            String query = savedInstanceState.getString("param_search_query");
            this.presenter = new SchoolDataPresenter(this, searchParam, query);
        } else if (getArguments() != null) {
            SearchParam searchParam = getArguments().getParcelable("param_search");
            String query = getArguments().getString("param_search_query");
            this.presenter = new SchoolDataPresenter(this, searchParam, query);
        }

        if (presenter != null) {
            // The adapter reads the presenter's data list directly, which is why refresh only
            // needs notifyDataSetChanged.
            adapter = new SchoolDataAdapter(this, presenter.getData());
            listView.setAdapter(adapter);
            presenter.load(getLoadingIndicator());
        }
    }
}
