/*
 * Drives the country-code picker end to end: a quick-login SignActivity shows its default code,
 * and a tap on that code starts RegionActivity for a result. The test builds RegionActivity from
 * the captured intent, filters its list by typing into the search field and taps the one remaining
 * row. The pick is then checked in the app preferences and in the caller. Because the two
 * activities are built separately, the caller only updates after the test hands the result back by
 * hand.
 */
package com.evtetec.offer.sign;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.sign.quicklogin.QuickLoginFragment;
import com.evtetec.offer.sign.region.RegionActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.PrefsMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a country calling code: the quick login's code opens RegionActivity; a search and a tap
 * bring the code back.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
    }

    @Test
    public void aSearchedRegionIsPickedAndShownByTheCaller() {
        Intent quick = new Intent(app, SignActivity.class).putExtra("intent_is_quick_login", true);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, quick).setup().get();
        // The code view belongs to the quick-login fragment, so findViewById would return null
        // until that fragment is in the container.
        Screens.waitFor(sign, R.id.signin_switch_container, QuickLoginFragment.class);
        TextView code = sign.findViewById(R.id.sign_quick_login_country_code);
        assertEquals("+86", code.getText().toString());

        code.performClick();
        // Only the start request is captured and RegionActivity is not launched, so this intent is
        // reused below to build it.
        Intent pick = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(RegionActivity.class.getName(), pick.getComponent().getClassName());

        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, pick).setup().get();
        ListView list = region.findViewById(R.id.region_listview);
        // More than 50 rows before the search shows the full list is loaded. The adapter is read
        // again after setText and must already hold one row, so the filter has to act
        // synchronously on the text change.
        assertTrue(list.getAdapter().getCount() > 50);
        ((EditText) region.findViewById(R.id.region_search_edt)).setText("日本");
        ListAdapter rows = list.getAdapter();
        assertEquals(1, rows.getCount());
        // getView builds the row's view afresh, and clicking its content view fires the row's own
        // listener.
        rows.getView(0, null, list).findViewById(R.id.region_item_content).performClick();

        assertTrue(region.isFinishing());
        // The picked region is written to app preferences as well as ending the activity with
        // result code 1. The caller then gets null data and has to read the region from there.
        assertEquals(1, shadowOf(region).getResultCode());
        assertEquals("0081", PrefsMigration.getAppPrefs().getRegion(app).region);

        // The same code 1 with null data is delivered, and the test expects the stored "0081" to
        // appear in the caller as "+81".
        shadowOf(sign).receiveResult(pick, 1, null);
        assertEquals("+81", code.getText().toString());
    }
}
