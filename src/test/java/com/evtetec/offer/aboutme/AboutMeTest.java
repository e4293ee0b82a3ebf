/*
 * Checks the About screen after the splash is passed: the version label shows the expected string,
 * and tapping the agreement entry starts H5StaticActivity with the agreement_h5 page type.
 */
package com.evtetec.offer.aboutme;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evtetec.offer.R;
import com.evtetec.offer.h5.H5StaticActivity;
import com.evtetec.offer.testing.AppState;
import com.evtetec.offer.testing.Started;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * About: the version, and the user agreement it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {

    @Test
    public void showsTheVersionAndOpensTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.pastSplash(app);
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("5.6.3", ((TextView) about.findViewById(R.id.aboutme_version)).getText().toString());

        about.findViewById(R.id.aboutme_agreement).performClick();
        // Started.next takes the next started intent for that activity type; its static_h5_type
        // extra is what picks the page to load.
        Intent agreement = Started.next(app, H5StaticActivity.class);
        assertEquals("agreement_h5", agreement.getStringExtra("static_h5_type"));
    }
}
