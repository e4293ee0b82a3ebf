/*
 * Second screen for one form field. It receives an AbroadUserInfoInputModel as a parcelable extra
 * or from saved state, wraps it in a ChoseInputPresenter, and lists the presenter's items through
 * ChoseInputAdapter. When the model's input_type equals "search_text", a search box and the save
 * menu action appear. Results go back to AbroadInfoActivity through finishWithResult, which
 * returns the field's input_id and chosen value with RESULT_OK. Pressing back sends the
 * presenter's current value the same way, or cancels when that value is null.
 */
package com.evtetec.offer.abroad.abroadinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evtetec.appcompat.view.ErasableEditText;
import com.evtetec.appcompat.view.recycler.decoration.DividerDecoration;
import com.evtetec.model.abroadinfo.AbroadUserInfoInputModel;
import com.evtetec.offer.R;
import com.evtetec.offer.abroad.abroadinfo.adapter.ChoseInputAdapter;
import com.evtetec.offer.abroad.abroadinfo.presenter.ChoseInputPresenter;
import com.evtetec.offer.abroad.abroadinfo.presenter.ChoseInputView;
import com.evtetec.offer.app.base.BaseActivity;

public class AbroadInfoChoseActivity extends BaseActivity implements ChoseInputView {
    private ChoseInputAdapter adapter;
    ErasableEditText  searchEdit;
    /**
     * Set only when the input type is the search type. onPrepareOptionsMenu reads it to decide
     * whether the save action is shown.
     */
    private boolean   searchEnabled;
    ChoseInputPresenter presenter;

    private final String searchKey = "search_text";

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.activity_abroad_info_chose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abroad_info_chose);
        RecyclerView _recyclerView = (RecyclerView) findViewById(R.id.item_chose_list);
        searchEdit = (ErasableEditText) findViewById(R.id.chose_search_edt);
        View _searchDivider = findViewById(R.id.chose_search_divider);
        //noinspection ConstantConditions
        final Toolbar toolBar = (Toolbar) findViewById(R.id.common_toolbar);
        a(toolBar);
        final android.support.v7.app.a _actionBar = g();
        _actionBar.b(true);
        _actionBar.a(true);
        _actionBar.c(true);
        toolBar.setNavigationOnClickListener(new ChoseBackClickListener(this));
        toolBar.setOnMenuItemClickListener(new ToolbarMenuItemListener(this));
        // Saved state is preferred over the intent, so after recreation the presenter's saved
        // model is used instead of the original extra.
        AbroadUserInfoInputModel _inputModel = null;
        if (savedInstanceState != null) {
            _inputModel = savedInstanceState.getParcelable("com.evtetec.offerabroad_data_item_input_data");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                _inputModel = intent.getParcelableExtra("com.evtetec.offerabroad_data_item_input_data");
            }
        }
        // Without a model, presenter and adapter stay null. The list stays empty, finishWithResult
        // does nothing, and back falls through to the default handling.
        if (_inputModel != null) {
            if (TextUtils.equals(_inputModel.input_type, searchKey)) {
                searchEnabled = true;
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.setHint(_inputModel.placeholder);
                _searchDivider.setVisibility(View.VISIBLE);
                // Prefills the search box with the field's existing value and moves the cursor to
                // the end of the text.
                if (_inputModel.value != null) {
                    searchEdit.setText(_inputModel.value);
                    searchEdit.setSelection(searchEdit.length());
                }
                searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
                searchEdit.addTextChangedListener(new SearchTextWatcher(this));
            } else {
                searchEdit.setVisibility(View.GONE);
                _searchDivider.setVisibility(View.GONE);
            }
            // The tip text view is filled only when tips_text is non-empty, so it otherwise keeps
            // its layout content.
            if (!TextUtils.isEmpty(_inputModel.tips_text)) {
                AppCompatTextView _tipView = (AppCompatTextView) findViewById(R.id.chose_tip_txt);
                _tipView.setText(_inputModel.tips_text);
            }
            presenter = new ChoseInputPresenter(this, _inputModel);
            // isNecessary is a String compared with "true", so any other value, including null,
            // passes false to the adapter.
            adapter = new ChoseInputAdapter(presenter.getItems(), TextUtils.equals("true", presenter
                    .getInputModel().isNecessary), this);
            LinearLayoutManager _layoutManager = new LinearLayoutManager(this);
            _layoutManager.c(true);
            _recyclerView.setLayoutManager(_layoutManager);
            _recyclerView.setHasFixedSize(true);
            _recyclerView.setAdapter(adapter);
            final DividerDecoration _decoration = new DividerDecoration(this);
            _recyclerView.a(_decoration.sizeResId(R.dimen.size_divider).showLastDivider().build());
        }
    }

    @Override
    public void finishWithResult(String result) {
        // A result is returned only when the model has a non-empty input_id, because
        // AbroadInfoActivity uses that id to find the item to update. Otherwise the screen stays
        // open.
        if (presenter != null && presenter.getInputModel() != null && !TextUtils.isEmpty(presenter.getInputModel()
                .input_id)) {
            Intent data = new Intent();
            data.putExtra("com.evtetec.offerabroad_data_item_input_id", presenter.getInputModel().input_id);
            data.putExtra("com.evtetec.offerabroad_data_item_value", result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (adapter != null) {
            if (presenter != null) {
                // A null value cancels. Otherwise the value is returned as in finishWithResult,
                // and the default back handling then runs as well.
                if (presenter.getInputValue() == null) {
                    setResult(RESULT_CANCELED, null);
                } else {
                    finishWithResult(presenter.getInputValue());
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_abroad_info_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem _saveItem = menu.findItem(R.id.menu_save_action);
        // The save action is visible only in search mode. searchEnabled is fixed in onCreate,
        // before the menu is prepared.
        _saveItem.setVisible(searchEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenter != null) {
            // Saves the presenter's model under the key that onCreate checks first when restoring.
            outState.putParcelable("com.evtetec.offerabroad_data_item_input_data", presenter.getInputModel());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.e();
        }
    }

}
