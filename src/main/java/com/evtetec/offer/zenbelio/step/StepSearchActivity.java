/*
 * Lets the user fill one Step02InputInfo field by typing or by picking from search results, then
 * returns the edited object to the caller. The object arrives under the "search_input" key from
 * saved state or the intent and is handed to SearchPresenter. Every text change or matching editor
 * action runs a search whose results live in the list the adapter shows. Tapping a result passes
 * its position to the presenter. The complete menu item, or onValueSelected, sends the presenter's
 * input back with result code -1 under the same key, which onSaveInstanceState also writes.
 */
package com.evtetec.offer.zenbelio.step;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.zenbelio.step.Step02InputInfo;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import app.decoration.DividerItemDecoration;
import app.gesture.TapItemTouchListener;
import pick.step02.PickSearchAdapter;
import ixnelor.SearchPresenter;
import ixnelor.SearchView2;

public class StepSearchActivity extends OFRBaseActivity implements SearchView2 {

    private SearchPresenter searchPresenter;
    private EditText searchEdit;

    private PickSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_search);
        Toolbar toolbar;
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.step_search_toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StepSearchActivity.this.onBackPressed();
            }
        });
        Step02InputInfo inputInfo;
        // Saved state wins over the intent so values stored by onSaveInstanceState survive
        // recreation; with neither present, onCreate stops here and searchPresenter stays null
        // with no views wired.
        if ((inputInfo = (Step02InputInfo) ((savedInstanceState != null) ? savedInstanceState.getParcelable("search_input") : getIntent().getParcelableExtra("search_input"))) == null) {
            return;
        }
        this.searchPresenter = new SearchPresenter(this, inputInfo);
        // The title, tips, hint and initial text all come from the input info.
        getSupportActionBar().setTitle(inputInfo.title);
        this.searchEdit = ((EditText) findViewById(R.id.step_search_edit));
        TextView tips;
        tips = (TextView) findViewById(R.id.step_search_tips);
        RecyclerView list;
        list = (RecyclerView) findViewById(R.id.step_search_list);
        // Tips are hidden when tips_text is empty but their text is still set.
        tips.setVisibility(TextUtils.isEmpty(inputInfo.tips_text) ? View.GONE : View.VISIBLE);
        tips.setText(inputInfo.tips_text);
        this.searchEdit.setHint(inputInfo.placeholder);
        // Set before the watcher is added, so the initial value does not trigger a search.
        this.searchEdit.setText(inputInfo.value);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a search with the full current text.
                StepSearchActivity.this.searchPresenter.search(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only action id 3 is consumed with a search; other actions return false and get
                // default handling.
                if (actionId != 3)
                    return false;
                StepSearchActivity.this.searchPresenter.search(textView.getText().toString());
                return true;
            }
        });
        LinearLayoutManager layoutManager;
        (layoutManager = new LinearLayoutManager(this)).setSmoothScrollbarEnabled(true);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.addItemDecoration(new DividerItemDecoration(this));
        // The adapter wraps the presenter's results list itself, so refreshResults only needs to
        // notify it.
        list.setAdapter(this.adapter = new PickSearchAdapter(this.searchPresenter.getResults()));
        list.addOnItemTouchListener(new TapItemTouchListener(this) {
            @Override
            public void onItemClick(RecyclerView recyclerView, View child, int position) {
                // Passes the tapped adapter position to the presenter.
                StepSearchActivity.this.searchPresenter.selectResult(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Step02InputInfo inputInfo;
        if (item.getItemId() == R.id.menu_complete) {
            // The typed text overwrites value, so the input is returned with what is in the box
            // even when no result was picked.
            if ((inputInfo = this.searchPresenter.getInputInfo()) != null) {
                inputInfo.value = this.searchEdit.getText().toString();
            }
            onValueSelected();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValueSelected() {
        Intent data;
        (data = new Intent()).putExtra("search_input", this.searchPresenter.getInputInfo());
        setResult(-1, data);
        finish();
    }

    @Override
    public void refreshResults() {
        // Redraws from the shared results list.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key that onCreate checks first on recreation.
        outState.putParcelable("search_input", this.searchPresenter.getInputInfo());
        super.onSaveInstanceState(outState);
    }
}
