/*
 * Shows a paged list of subjects for one search range and category. onViewCreated builds a
 * SubjectPresenter from saved state if there is any, otherwise from the fragment arguments, then
 * sets up the placeholders, picks an adapter from the range's majorId and starts the first load
 * only when an adapter was made. The presenter answers through the SubjectView callbacks:
 * showError switches to the empty placeholder, and setHasMore shows the content, updates the
 * list's paging state and refreshes the adapter. onSaveInstanceState writes range and category
 * under the same keys newInstance uses, so a recreated fragment builds an equivalent presenter.
 */
package com.evtetec.offer.search.schoolsubject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtetec.hfrecyclerview.HFRecyclerView;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.view.PlaceHolderLayout;

import subject.SchoolSubjectAdapter;
import search.history.SubjectHistoryItem;
import subject.SubjectPresenter;
import subject.SubjectView;

public class SchoolSubjectDataFragment extends OFRBaseFragment implements SubjectView {
    /**
     * Null until onViewCreated finds saved state or arguments, and it stays null when neither is
     * there.
     */
    private SubjectPresenter presenter;
    private SchoolSubjectAdapter adapter;
    private PlaceHolderLayout placeHolder;
    private HFRecyclerView resultList;

    // the adapter's mode follows the type of the search range; unknown types get no adapter
    private void initAdapter() {
        SubjectHistoryItem range = presenter.getRange();
        if (range != null) {
            // majorId 2 and 4 give mode 1, 3 and 5 give mode 0, and 6 gives mode 2; any other
            // value leaves adapter null, and onViewCreated then attaches nothing and starts no
            // load.
            switch (range.majorId) {
                case 2: {
                    adapter = new SchoolSubjectAdapter(this,presenter.getSubjects(), 1);
                    break;
                }
                case 3: {
                    adapter = new SchoolSubjectAdapter(this,presenter.getSubjects(), 0);
                    break;
                }
                case 4: {
                    adapter = new SchoolSubjectAdapter(this,presenter.getSubjects(), 1);
                    break;
                }
                case 5: {
                    adapter = new SchoolSubjectAdapter(this,presenter.getSubjects(), 0);
                    break;
                }
                case 6: {
                    adapter = new SchoolSubjectAdapter(this,presenter.getSubjects(), 2);
                    break;
                }
            }
        }
    }
    private void initPlaceholders(View bodyView) {
        placeHolder = (PlaceHolderLayout) bodyView.findViewById(R.id.search_data_contain);

        PlaceHolderLayout.EmptyConfig.Builder emptyBuilder = new PlaceHolderLayout.EmptyConfig.Builder();
        emptyBuilder.setImage(getResources().getDrawable(R.mipmap.ic_search_empty));
        // presenter is null when the fragment has no arguments and no saved state, so the
        // default empty title is used then.
        SubjectHistoryItem range = presenter != null ? presenter.getRange() : null;
        // majorId 2 or 4, the same values that get adapter mode 1, pick the link-subject empty
        // text; every other value, or a missing range, gets the general one.
        emptyBuilder.setTitle(getString(range != null && (range.majorId == 2
                || range.majorId == 4) ? R.string.error_empty_link_subject:R.string.error_empty_subject));
        placeHolder.setPlaceholderEmpty(emptyBuilder.build());

        PlaceHolderLayout.ErrorConfig.Builder errorBuilder = new PlaceHolderLayout.ErrorConfig.Builder();
        errorBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error placeholder reruns the first load with the loading indicator
                // from the base fragment.
                presenter.loadSubjects(getLoadingIndicator());
            }
        });
        placeHolder.setPlaceholderError(errorBuilder.build());
    }

    private void initResultList(View bodyView) {
        resultList = (HFRecyclerView) bodyView.findViewById(R.id.search_data_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setSmoothScrollbarEnabled(true);
        resultList.setLayoutManager(llm);
        resultList.setHasFixedSize(true);
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.setOnLoadingListener(new HFRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
                // Paging is handed to the presenter, whose results come back through setHasMore.
                presenter.loadMore();
            }
        });
    }

    public static SchoolSubjectDataFragment newInstance(SubjectHistoryItem range, String category) {
        SchoolSubjectDataFragment fragment = new SchoolSubjectDataFragment();
        // Arguments are attached only when category is non-empty, so a null or empty category also
        // drops the range; with no saved state such a fragment gets no presenter and loads
        // nothing.
        if (!TextUtils.isEmpty(category)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("param_search",range);
            bundle.putString("param_search_query",category);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_subject, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // With no presenter, nothing is written; a later restore then reads null range and
        // category, and initAdapter makes no adapter.
        if (presenter!=null) {
            outState.putParcelable("param_search",presenter.getRange());
            outState.putString("param_search_query",presenter.getCategory());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initResultList(view);
        // Saved state takes priority over arguments, so after recreation the presenter uses the
        // range and category the previous presenter held, not the ones passed to newInstance.
        if (savedInstanceState!=null) {
            SubjectHistoryItem range = savedInstanceState.getParcelable("param_search");
            String category = savedInstanceState.getString("param_search_query");
            presenter = new SubjectPresenter(this, range,category);
        } else if (getArguments() != null) {
            SubjectHistoryItem range = getArguments().getParcelable("param_search");
            String category = getArguments().getString("param_search_query");
            presenter = new SubjectPresenter(this, range,category);
        }
        // Placeholders are set up after the presenter step because the empty title reads the
        // presenter's range.
        initPlaceholders(view);
        if (presenter!=null) {
            initAdapter();
            if (adapter!=null) {
                resultList.setAdapter(adapter);
                // The adapter is attached before the first load, so results reported through
                // setHasMore refresh a list that is already bound.
                presenter.loadSubjects(getLoadingIndicator());
            }
        }
    }

    @Override
    public void showError() {
        // Errors show the same empty placeholder as an empty result.
        placeHolder.showEmpty();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // setHasMore also acts as the signal that data arrived: it reveals the content, passes
        // hasMore to the list's load-finished state and refreshes the adapter that was built with
        // presenter.getSubjects().
        placeHolder.showContent();
        resultList.setLoadFinished(hasMore);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
