/*
 * Runs a search screen for one SearchHistoryEntry target, passed as "param_search". The target
 * builds a SearchPresenter and supplies the search box hint. Submitted text goes to
 * presenter.search, and clearing the box swaps the history/hot fragment back into
 * search_date_contain. The activity serves as the host for that fragment and as the presenter's
 * view, so results arrive through showFragment and setQuery. onNewIntent swaps in a presenter for
 * the new target without recreating the screen.
 */
package com.evtetec.offer.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.search.history.SearchHistoryAndHotFragment;
import com.evtetec.offer.search.history.SearchHistoryHelper;

import searchhistory.SearchHostView;
import search.SearchHistoryEntry;
import search.SearchPresenter;
import search.SearchView2;

public class SearchActivity extends OFRBaseActivity implements SearchHostView, SearchView2 {
    private SearchPresenter presenter;
    private SearchView searchView;

    /**
     * 显示历史记录
     */
    private void showHistoryFragment() {
        // The history key comes from the current presenter's target, so each target keeps its own
        // history. replace drops any result fragment already shown.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(
                R.id.search_date_contain, SearchHistoryAndHotFragment.newInstance(presenter.getSearchTarget().getHistoryKey()));
        commitTransaction(fragmentTransaction);
    }

    /**
     * 设置可以搜索
     */
    private void setupQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                presenter.search(s);
                // Hides the keyboard after a submit; returning true tells SearchView the submit
                // was handled here, so it skips its default action.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (TextUtils.isEmpty(s)) {//文本为空，则展示历史记录
                    showHistoryFragment();
                    return true;
                } else {
                    // Non-empty text is left to SearchView's default handling; results only come
                    // from a submit.
                    return false;
                }
            }
        });

        // Shows history right away so the screen is not blank before the user types.
        showHistoryFragment();//拉起fragment
    }

    @Override
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.search_date_contain, fragment);
        commitTransaction(fragmentTransaction);
        // Dropping focus lets the keyboard go once results are shown.
        searchView.clearFocus();
    }

    @Override
    public void clearHistory() {
        SearchHistoryHelper.clearHistory(this);
    }

    @Override
    public void onBackPressed() {
        //关闭软键盘
        InputMethodManager inputMethodManager =
                (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window's decor view token before the activity closes.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_view_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SearchHistoryEntry param_search =
                savedInstanceState != null ? savedInstanceState.getParcelable("param_search")
                        : getIntent().getParcelableExtra("param_search");
        // Without a target, onCreate stops here and presenter and searchView stay null;
        // onSaveInstanceState checks presenter for that case.
        if (null == param_search) {
            return;
        }
        presenter = new SearchPresenter(this, param_search);
        searchView = (SearchView) findViewById(R.id.toolbar_search_view);
        searchView.setQueryHint(param_search.getHint(this));
        // Opens the search box expanded so the user can type at once.
        searchView.onActionViewExpanded();//直接展开
        setupQueryListener();//设置可以搜索
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //更新搜索的目标
        super.onNewIntent(intent);
        // The new intent becomes getIntent(), so its param_search builds the new presenter.
        // setupQueryListener then re-registers the listener and shows the history fragment again.
        setIntent(intent);
        SearchHistoryEntry param_search = getIntent().getParcelableExtra("param_search");
        presenter = new SearchPresenter(this, param_search);
        setupQueryListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the target so that, after recreation, onCreate reads it ahead of the intent.
        if (presenter != null) outState.putParcelable("param_search", presenter.getSearchTarget());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setQuery(String query) {
        // Passing true submits the query, which fires onQueryTextSubmit and so calls
        // presenter.search.
        searchView.setQuery(query, true);
    }
}
