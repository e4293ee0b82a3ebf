/*
 * Drives MakeAppointmentActivity from a prefilled state to a submitted appointment. setUp signs in
 * user 1001, grants location permissions and stores an earlier appointment in the backend's
 * appointments map. Because that appointment holds every answer but the name and the city, the
 * form opens partly filled with its progress bar between 0 and 100. The test fills the remaining
 * fields and picks a city through the CityPickerDialogFragment. Only at 100 does a tap on the bar
 * save the form, after which the stored map entry is checked field by field.
 */
package com.evtetec.offer.make_appointment;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.offer.R;
import com.evtetec.offer.home.apply.ApplyTesting;
import com.evtetec.offer.testing.Backend;
import com.evtetec.offer.testing.Ui;
import com.google.gson.JsonObject;
import com.zaaach.citypicker.CityPickerDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intention form: earlier answers come back filled in, the name and contact are typed, the city is
 * picked in the city picker, the full progress bar submits and the success dialog closes the form.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeAppointmentTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplyTesting.signedIn(app, backend.store(), "1001");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // answered before, all but the name and the city
        JsonObject earlier = new JsonObject();
        earlier.addProperty("contact_type", "phone");
        earlier.addProperty("contact", "13800000001");
        earlier.addProperty("wish_country", "44");
        earlier.addProperty("wish_degree", "master");
        earlier.addProperty("wish_year", "2026");
        earlier.addProperty("consult_data", "想了解英国硕士申请");
        // Stored under the user id; the same key is read back after the submit to check the new
        // answers.
        ServiceEndpoints.appointments(backend.store()).put("1001", earlier);
    }

    @Test
    public void theCityCompletesTheFormAndTheFullBarSubmitsIt() {
        MakeAppointmentActivity form = Robolectric.buildActivity(MakeAppointmentActivity.class).setup().get();
        RecyclerView rows = form.findViewById(R.id.make_appointment_recyclerView);
        ProgressBar progress = form.findViewById(R.id.make_appointment_submit_pb);
        Ui.waitUntil("the form", () -> ApplyTesting.row(rows, "所在城市") != null);
        assertTrue(ApplyTesting.row(rows, "英国") != null);
        // With the name and city missing, the bar must lie strictly between 0 and 100. The
        // assertion message carries the actual value if it does not.
        int before = progress.getProgress();
        assertTrue("progress " + before, before > 0 && before < 100);

        // a tap on a short bar sends nothing
        progress.performClick();
        // A tap on the partial bar must send no saveUserInfo POST.
        assertTrue(!backend.requested("POST", "/mobile/schoolv2/saveUserInfo"));

        // the name and contact typed before the city is picked stay
        ((TextView) ApplyTesting.row(rows, "您的姓名").findViewById(R.id.call_number)).setText("张同学");
        ((TextView) ApplyTesting.row(rows, "联系方式").findViewById(R.id.call_number)).setText("13900007009");
        // The city row starts empty even though the other answers were restored.
        TextView city = ApplyTesting.row(rows, "所在城市").findViewById(R.id.city_name);
        assertEquals("", city.getText().toString());
        city.performClick();
        // Idling lets the click's dialog fragment be added, so the picker can be found by its
        // CityPicker tag.
        Ui.idle();
        CityPickerDialogFragment picker = (CityPickerDialogFragment) form.getSupportFragmentManager().findFragmentByTag("CityPicker");
        // Picking 深圳市 must fill the row with province and city and bring the bar to exactly 100.
        // The name and contact typed before must survive the refresh.
        Ui.findText(picker.getView(), "深圳市").performClick();
        Ui.idle();
        assertEquals(100, progress.getProgress());
        assertTrue(ApplyTesting.row(rows, "广东省 深圳市") != null);
        assertEquals("张同学", ((TextView) ApplyTesting.row(rows, "您的姓名").findViewById(R.id.call_number)).getText().toString());
        assertEquals("13900007009", ((TextView) ApplyTesting.row(rows, "联系方式").findViewById(R.id.call_number)).getText().toString());

        progress.performClick();
        Ui.waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ok = ShadowDialog.getLatestDialog();
        assertEquals("预约成功，顾问将在1个工作日内与您联系", ((TextView) ok.findViewById(R.id.successMsg)).getText().toString());
        JsonObject saved = ServiceEndpoints.appointments(backend.store()).get("1001");
        // city_id and province_id come from the picker's choice and are saved next to the typed
        // name and contact.
        assertEquals("3357", saved.get("city_id").getAsString());
        assertEquals("19", saved.get("province_id").getAsString());
        assertEquals("张同学", saved.get("real_name").getAsString());
        assertEquals("13900007009", saved.get("contact").getAsString());
        // Confirming the success dialog must finish the form activity.
        ok.findViewById(R.id.ok).performClick();
        assertTrue(form.isFinishing());
    }
}
