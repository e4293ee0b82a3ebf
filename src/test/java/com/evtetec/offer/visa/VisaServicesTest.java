/*
 * Checks the visa services flow, whose single container shows either the entry fragment or the
 * detail fragment. The test picks a country and an age on the entry fragment, then waits for the
 * detail fragment and its server-loaded materials. It then builds a fresh activity to show that
 * the saved choice sends it straight to the detail fragment. Views are reached through the
 * fragments, which Screens.waitFor returns only once their views exist.
 */
package com.evtetec.offer.visa;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Screens;
import com.evtetec.offer.testing.Started;
import com.evtetec.offer.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Visa services: the country and age are chosen on the entry page, the materials
 * list shows and a material opens; the choice is kept for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class VisaServicesTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplyTesting.signedIn(app, backend.store(), "1001");
    }

    @Test
    public void chosenConditionShowsItsMaterialsAndIsKept() {
        VisaServicesActivity visa = Robolectric.buildActivity(VisaServicesActivity.class).setup().get();
        VisaServicesEntryFragment entry = Screens.waitFor(visa, R.id.visa_service_layout, VisaServicesEntryFragment.class);
        // Searches only the country list, so the same label elsewhere on the page cannot be tapped
        // by mistake. findText returns the first visible TextView containing the text.
        TextView uk = Ui.findText(entry.getView().findViewById(R.id.visa_service_entry_countrylist), "英国");
        uk.performClick();
        TextView adult = entry.getView().findViewById(R.id.visa_service_entry_age_adult);
        // Checks the label first, so the tap is sure to land on the adult choice.
        assertEquals("已满18岁", adult.getText().toString());
        adult.performClick();
        entry.getView().findViewById(R.id.visa_service_entry_btn).performClick();

        VisaServicesDetailFragment detail = Screens.waitFor(visa, R.id.visa_service_layout, VisaServicesDetailFragment.class);
        // The title fills in only after the materials reply arrives.
        Ui.waitUntil("the materials", () -> "英国学生签证".equals(
                ((TextView) detail.getView().findViewById(R.id.visa_service_deatil_title)).getText().toString()));
        RecyclerView list = detail.getView().findViewById(R.id.visa_service_detail_list);
        Ui.waitUntil("the rows", () -> ApplyTesting.row(list, "有效护照") != null);
        assertNotNull(ApplyTesting.row(list, "存款证明需满28天"));
        ApplyTesting.row(list, "有效护照").performClick();
        // Skips any other started activities and takes the material detail's intent. The id v2 is
        // the tapped row's id.
        Intent material = Started.next(app, VisaMaterialDetailActivity.class);
        assertEquals("v2", material.getStringExtra("visa_material_detail_id"));

        // next visit opens the detail at once
        VisaServicesActivity again = Robolectric.buildActivity(VisaServicesActivity.class).setup().get();
        // Nothing is tapped on this activity. The wait times out if the kept choice does not lead
        // straight to the detail fragment.
        Fragment shown = Screens.waitFor(again, R.id.visa_service_layout, VisaServicesDetailFragment.class);
        assertNotNull(shown);
    }
}
