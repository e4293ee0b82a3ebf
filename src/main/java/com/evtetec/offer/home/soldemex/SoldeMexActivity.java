/*
 * Lets the user build a school filter from a chosen major with subject and a chosen area, and
 * hands that filter back to the screen that opened it. Tapping the major row or the area row opens
 * SoldeMexSubjectActivity (request code 1) or SoldeMexAreaActivity (request code 2), passing the
 * country id and the current pick. onActivityResult stores what those screens return. The commit
 * button returns all three picks with RESULT_OK and logs the shown texts to both analytics
 * helpers. The picks and the country id survive recreation through the saved-state bundle, which
 * uses the same keys as the intent extras.
 */
package com.evtetec.offer.home.soldemex;

import event.EventPresets;

import analytics.Analytics;

import analytics2.AnalyticsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtetec.model.OFRKeyNameModel;
import com.evtetec.model.soldemex.CountryArea;
import com.evtetec.model.soldemex.MajorsTemplates;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import java.util.HashMap;

public class SoldeMexActivity extends OFRBaseActivity implements View.OnClickListener {

    /**
     * Current picks, read in onCreate from saved state or the launching intent, replaced by child
     * results, and cleared by the reset menu item.
     */
    private CountryArea area;
    private OFRKeyNameModel subject;
    private MajorsTemplates.MajorModel major;
    /**
     * Only forwarded to the child pickers and saved with state; it is -1 when neither the bundle
     * nor the intent carries it.
     */
    private int countryId;
    private TextView majorText, areaText;

    /**
     * Request codes 1 and 2 must match the ones passed to startActivityForResult in onClick; any
     * other code, or a cancelled result, leaves the picks and labels unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    major = data.getParcelableExtra("com.evtetec.offerschool_filter_major");
                    subject = data.getParcelableExtra("com.evtetec.offerschool_filter_subject");
                    // The label joins both names with a dash, so a major named "Arts" with a
                    // subject named "History" shows "Arts-History".
                    if(subject != null && !TextUtils.isEmpty(subject.name)) {
                        majorText.setText(major.name + "-" + subject.name);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    area = data.getParcelableExtra("com.evtetec.offerschool_filter_area");
                    // A missing or nameless area still replaces the stored pick, but the label
                    // keeps its previous text.
                    if(area != null && !TextUtils.isEmpty(area.name)) {
                        areaText.setText(area.name);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        // Each picker gets the current pick so it can start with that item selected, and the
        // country id so it can load its lists.
        if (id == R.id.school_filter_purpose_major_rl) {
            intent = new Intent(SoldeMexActivity.this, SoldeMexSubjectActivity.class);
            intent.putExtra("com.evtetec.offerschool_filter_country_id", countryId);
            intent.putExtra("com.evtetec.offerschool_filter_subject", subject);
            intent.putExtra("com.evtetec.offerschool_filter_major", major);
            startActivityForResult(intent, 1);
        } else if(id == R.id.school_filter_purpose_school_area_rl){
            intent = new Intent(SoldeMexActivity.this, SoldeMexAreaActivity.class);
            intent.putExtra("com.evtetec.offerschool_filter_country_id", countryId);
            intent.putExtra("com.evtetec.offerschool_filter_area", area);
            startActivityForResult(intent, 2);
        } else if (id == R.id.school_filter_commit_btn){
            // The result carries whatever is stored, so any pick the user never made, or cleared
            // with reset, goes back as null.
            intent = new Intent();
            intent.putExtra("com.evtetec.offerschool_filter_area", area);
            intent.putExtra("com.evtetec.offerschool_filter_subject", subject);
            intent.putExtra("com.evtetec.offerschool_filter_major", major);
            setResult(RESULT_OK, intent);
            // finish() only schedules the activity's closing, so the analytics calls below still
            // run in this click.
            finish();

            // Analytics records the label texts rather than the models, so an unset pick is logged
            // as the hint string.
            final String areaName = areaText.getText().toString();
            final String majorName = majorText.getText().toString();

            Context context = getApplicationContext();
            AnalyticsHelper.logEventData(context, EventPresets.schoolFilter(areaName, majorName));

            // The anonymous HashMap subclass with an instance initializer fills the extras map
            // inline; the two locals are final so the initializer can read them.
            Analytics.trackWithExtras(context, getPageName(), "school_filter", new HashMap<String, String>() {{
                put("area", areaName);
                put("major", majorName);
            }});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_filter);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_close_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Reset clears all three picks and restores both hint labels but keeps countryId, so the
        // pickers still load the same country; returning true marks the item as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_reset_action) {
                    major = null;
                    subject = null;
                    area = null;
                    majorText.setText(getString(R.string.school_filter_hin_chose));
                    areaText.setText(getString(R.string.school_filter_hin_chose));
                    return true;
                }
                return false;
            }
        });
        majorText = findViewById(R.id.school_filter_purpose_major_info);
        areaText = findViewById(R.id.school_filter_purpose_school_area_info);
        findViewById(R.id.school_filter_purpose_major_rl).setOnClickListener(this);
        findViewById(R.id.school_filter_purpose_school_area_rl).setOnClickListener(this);
        findViewById(R.id.school_filter_commit_btn).setOnClickListener(this);
        // A saved bundle takes precedence over the intent, so picks made before recreation are not
        // overwritten by the launch extras.
        if(savedInstanceState != null){
            countryId = savedInstanceState.getInt("com.evtetec.offerschool_filter_country_id", -1);
            major = savedInstanceState.getParcelable("com.evtetec.offerschool_filter_major");
            area = savedInstanceState.getParcelable("com.evtetec.offerschool_filter_area");
            subject = savedInstanceState.getParcelable("com.evtetec.offerschool_filter_subject");
        } else {
            countryId = getIntent().getIntExtra("com.evtetec.offerschool_filter_country_id", -1);
            major = getIntent().getParcelableExtra("com.evtetec.offerschool_filter_major");
            area = getIntent().getParcelableExtra("com.evtetec.offerschool_filter_area");
            subject = getIntent().getParcelableExtra("com.evtetec.offerschool_filter_subject");
        }
        areaText.setText(area != null && !TextUtils.isEmpty(area.name) ? area.name : getString(R.string.school_filter_hin_chose));
        // The major label needs both a major and a subject with non-empty names; if either is
        // missing it shows the hint.
        majorText.setText((subject == null || major == null || TextUtils.isEmpty(major.name) || TextUtils.isEmpty(subject.name)) ? getString(R.string.school_filter_hin_chose) : (major.name + "-" + subject.name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_school_filter_reset, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The reset item is forced visible each time the menu is prepared.
        menu.findItem(R.id.menu_reset_action).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onCreate, so a recreated activity restores the same picks.
        outState.putInt("com.evtetec.offerschool_filter_country_id", countryId);
        outState.putParcelable("com.evtetec.offerschool_filter_area", area);
        outState.putParcelable("com.evtetec.offerschool_filter_subject", subject);
        outState.putParcelable("com.evtetec.offerschool_filter_major", major);
        super.onSaveInstanceState(outState);
    }
}
