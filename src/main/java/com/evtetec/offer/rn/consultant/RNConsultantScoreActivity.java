/*
 * Hosts the React Native screen registered as ConsultantScore inside a native Android activity.
 */
package com.evtetec.offer.rn.consultant;

import com.facebook.react.ReactActivity;

public class RNConsultantScoreActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "ConsultantScore";
    }
}
