/*
 * Runs a school search screen scoped to one country and template, both read from the launching
 * intent into a SchoolSearchModel. The SearchView gets a query listener and this activity's
 * searchable info, and the result list is bound to an adapter over the model's schools with a
 * click callback. Loading and empty-state changes are posted through runOnUiThread, so callers
 * need not be on the UI thread. Choosing a result opens SchoolDetailActivity with the SchoolInfo
 * as an extra.
 */
package com.evtetec.offer.pickschool.searchschool.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.evtetec.offer.R;
import com.evtetec.offer.app.base.BaseActivity;
import com.evtetec.offer.pickschool.defaultpick.model.SchoolInfo;
import com.evtetec.offer.pickschool.searchschool.presenter.SchoolSearchModel;
import com.evtetec.offer.pickschool.searchschool.ui.adapter.SchoolSearchAdapter;
import com.evtetec.offer.schooldetail.ui.SchoolDetailActivity;
import com.evtetec.view.widget.decoration.DividerBuilder;
import com.evtetec.view.widget.listener.ItemClickCallback;

public class SearchSchoolActivity extends BaseActivity implements View.OnClickListener, SearchSchoolView {

    RecyclerView resultsList;
    SchoolSearchModel schoolSearchModel;
    AppCompatTextView emptyText;
    private SearchView searchView;
    private AppCompatTextView backText;
    SchoolSearchAdapter schoolSearchAdapter;
    ItemClickCallback searchCallback;

    /**
     * Looks up the four views and configures the list; onCreate calls it right after
     * setContentView and before touching any of them.
     */
    private void initViews() {
        emptyText = (AppCompatTextView) findViewById(R.id.search_major_empty);
        backText = (AppCompatTextView) findViewById(R.id.common_search_back_tv);
        resultsList = (RecyclerView) findViewById(R.id.common_search_rcv);
        searchView = (SearchView) findViewById(R.id.common_search_input_scv);
        // Expands the search field straight away, so it shows as open when the screen appears.
        searchView.onActionViewExpanded();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.b(true);
        resultsList.setLayoutManager(llm);
        resultsList.setHasFixedSize(true);
        resultsList.setItemAnimator(new DefaultItemAnimator());
        resultsList.a(new DividerBuilder(this).colorResId(R.color.colorPickSchoolSchoolNor).build());
    }

    @Override
    public void openSchoolDetail(SchoolInfo schoolInfo) {
        Intent intent = new Intent(this, SchoolDetailActivity.class);
        // SchoolInfo is Serializable, so the whole object, rankings included, travels under this
        // key.
        intent.putExtra("school_detail_schoolinfo", schoolInfo);
        startActivity(intent);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        runOnUiThread(new LoadingStateTask(this, visible));
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        runOnUiThread(new EmptyStateTask(this, visible));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_search_back_tv:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common_search);
        initViews();
        Intent intent = getIntent();
        // Missing ids default to 0 and are passed on to the model unchanged.
        int templateId = intent.getIntExtra("search_template_id", 0);
        int countryId = intent.getIntExtra("search_country_id", 0);
        String countryName = intent.getStringExtra("search_country_name");
        String templateName = intent.getStringExtra("search_template_name");
        schoolSearchModel = new SchoolSearchModel(countryId, templateId);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchCallback = new SearchCallback(this);
        schoolSearchAdapter = new SchoolSearchAdapter(this, searchCallback, schoolSearchModel.getSchools());
        resultsList.setAdapter(schoolSearchAdapter);
        // A null template name becomes an empty string; for example, country "Canada" with no
        // template formats with ("Canada", "").
        emptyText.setText(String.format(getString(R.string.error_key_school_empty), countryName, templateName == null ? "" : templateName));
        // A click on the back text routes to onClick, which calls onBackPressed.
        backText.setOnClickListener(this);
    }
}
