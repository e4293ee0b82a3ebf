/*
 * Shows one school's subjects grouped by template: a spinner lists the template names, and picking
 * one swaps that template's fragment into the content container. The country and school ids come
 * from the saved state when the activity is recreated, and otherwise from the launching intent.
 * onSaveInstanceState writes them back from the presenter. onCreate builds the presenter and
 * starts its load, and the presenter answers through showTemplates or onNoTemplates. The spinner
 * choice also sets the presenter's template key, which the search button sends together with the
 * school id.
 */
package com.evtetec.offer.school.schoolsubjectlist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import app.ui.deferred.QueuedFragment;
import analytics.Analytics;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.app.component.OFRBaseLazyFragment;
import com.evtetec.offer.school.schoolsubjectlist.schoolmajorsubject.SchoolMajorSubjectFragment;
import com.evtetec.offer.school.schoolsubjectlist.schoolsubject.SchoolSubjectFragment;
import com.evtetec.offer.search.SearchActivity;
import search.history.SubjectHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import subjectlist.SchoolSubjectListPresenter;
import subjectlist.SchoolSubjectListView;

public class SchoolSubjectListActivity extends OFRBaseActivity implements SchoolSubjectListView {

    private AppCompatSpinner degreeSpinner;

    private ImageView searchButton;

    private ImageView backButton;

    /**
     * Filled only in showTemplates, in step with the spinner labels, so a spinner position indexes
     * its fragment directly. Entries are only appended, never removed.
     */
    public List<QueuedFragment> fragments = new ArrayList<>();

    private SchoolSubjectListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_subject_list);
        degreeSpinner = (AppCompatSpinner) findViewById(R.id.school_subject_degreename);
        searchButton = (ImageView) findViewById(R.id.school_subject_search);
        backButton = (ImageView) findViewById(R.id.school_subject_back);
        // Bundle.getInt and getIntExtra both give 0 when the key is absent, so a missing id
        // reaches the presenter as 0.
        int countryId = (savedInstanceState != null) ? savedInstanceState.getInt("country_id_param")
                : getIntent().getIntExtra("country_id_param", 0);
        int schoolId = (savedInstanceState != null) ? savedInstanceState.getInt("school_id_param")
                : getIntent().getIntExtra("school_id_param", 0);
        // The presenter keeps the ids, and onSaveInstanceState reads them back from it rather than
        // from the intent.
        presenter = new SchoolSubjectListPresenter(this, countryId, schoolId);
        presenter.loadData(getLoadingIndicator());
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolSubjectListActivity.this, SearchActivity.class);
                // Integer.valueOf throws NumberFormatException when the key is empty or not a
                // whole number. The key is replaced on each spinner selection.
                intent.putExtra("param_search",new SubjectHistoryItem(presenter.getSchoolId(),Integer.valueOf(presenter.getTemplateKey())));
                SchoolSubjectListActivity.this.startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void showTemplates(MajorsTemplates templates) {
        // displays, shown and fragments are appended together, in order, only for templates
        // whose value is "true" or "false".
        final List<String> displays = new ArrayList<>();
        final List<MajorsTemplates.TemplateModel> shown = new ArrayList<>();
        List<MajorsTemplates.TemplateModel> templateModels = templates.templates;
        // With a null or empty template list nothing is built: the spinner gets no adapter and no
        // fragment is shown.
        if (templateModels != null && templateModels.size() > 0) {
            final int size = templateModels.size();
            for (int i = 0; i < size; ++i) {
                MajorsTemplates.TemplateModel item = templateModels.get(i);
                // Templates with a null or empty value are skipped before the switch.
                if (!TextUtils.isEmpty(item.value)) {
                    OFRBaseLazyFragment fragment = null;
                    // "true" builds a plain subject list. "false" builds a major-filtered list
                    // that also receives the whole templates object. Any other value adds neither
                    // a label nor a fragment.
                    switch (item.value) {
                        case "true":
                            // item.key must parse as an int. For example, key "3" makes a fragment
                            // for template id 3. The final true is passed through as the
                            // fragment's pendingVisible flag.
                            fragment = SchoolSubjectFragment.newInstance(presenter.getSchoolId(), Integer.valueOf(item.key), true);
                            break;

                        case "false":
                            fragment = SchoolMajorSubjectFragment.newInstance(templates, presenter.getSchoolId(), Integer.valueOf(item.key), true);
                            break;
                        default:
                            break;

                    }
                    // Appending to all three lists inside the same check keeps them the same
                    // length. Spinner position i therefore maps to fragments.get(i) and
                    // shown.get(i).
                    if (fragment != null) {
                        fragments.add(fragment);
                        displays.add(item.name);
                        shown.add(item);
                    }

                }
            }
            // The spinner shows template names, so two templates with the same name appear as
            // identical entries.
            ArrayAdapter degreeAdapter = new ArrayAdapter(getActivity2(), R.layout.item_today_recommend_spinner, displays);
            degreeSpinner.setAdapter(degreeAdapter);
            degreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The arrow icon keeps its natural size but is shifted 12 px to the right. A
                    // 20x10 icon gets bounds (12,0)-(32,10).
                    Drawable drawable = getActivity2().getResources().getDrawable(R.mipmap.ic_down_spinner);
                    drawable.setBounds(12, 0, drawable.getMinimumWidth() + 12, drawable.getMinimumHeight());
                    // The selected view is null when the selection fires before the first layout.
                    if (view instanceof AppCompatTextView) {
                        ((AppCompatTextView) view).setCompoundDrawables(null, null, drawable, null);
                    }


                    // replace removes whichever template fragment is in the container before
                    // adding the chosen one.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.school_subject_fragment, fragments.get(position));
                    commitTransaction(transaction);
                    if (position <= templateModels.size()) {
                        final MajorsTemplates.TemplateModel template = shown.get(position);
                        String temp = "";
                        if (template != null) {
                            temp = template.key;
                        }
                        // The stored key is what the search button sends, so search always follows
                        // the template currently selected in the spinner.
                        presenter.setTemplateKey(temp);
                        // Every selection logs an event with the template name and school id,
                        // including the one triggered by setSelection(0).
                        Analytics.trackWithExtras(getApplication(), getPageName(),"schoolV2_major_template", new HashMap<String, String>() {{
                            put("template", template.name);
                            put("app_school_id", String.valueOf(presenter.getSchoolId()));
                        }});
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Selecting the first entry applies the first template's fragment and key before the
            // user touches the spinner.
            degreeSpinner.setSelection(0);
        }
    }

    /**
     * No templates leaves the screen with an empty spinner and no fragment.
     */
    @Override
    public void onNoTemplates() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If presenter is null, nothing is saved and a restore reads both ids as 0.
        if (presenter != null) {
            outState.putInt("country_id_param", presenter.getCountryId());
            outState.putInt("school_id_param", presenter.getSchoolId());
        }
        super.onSaveInstanceState(outState);
    }

}
