/*
 * Exposes to React Native a score call, which opens the native consultant rating activity, and a
 * close call, which finishes the current activity. score keeps the caller's promise in a single
 * field and starts the rating activity for a result. The activity listener registered in the
 * constructor then resolves that promise with the returned star level or rejects it, and clears
 * the field.
 */
package com.evtetec.offer.rn.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.evtetec.offer.consultant.ConsultantScoreActivity;

import analytics.Analytics;

public class ConsultantScoreModule extends ReactContextBaseJavaModule {

    public final static String ID = "id";
    public final static String BSID = "bsid";
    public final static String STAR_LEVEL = "star_level";

    /**
     * Request code that ties onActivityResult back to the rating activity started by score.
     */
    private final static int REQUEST_CONSULTANT_SCORE = 1;
    /**
     * Holds only one pending promise, so a second score call made before a result arrives replaces
     * the first.
     */
    private Promise mPromise;

    public ConsultantScoreModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Field initializers run before the constructor body, so the listener declared below
        // already exists when it is registered here.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Other request codes leave the pending promise untouched; canceled results reject it.
            if (REQUEST_CONSULTANT_SCORE == requestCode && Activity.RESULT_OK == resultCode) {
                if (mPromise != null) {
                    // A missing extra yields -1, so JavaScript receives star_level -1 rather than
                    // an absent key.
                    int starLevel = data.getIntExtra(STAR_LEVEL, -1);
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt(STAR_LEVEL, starLevel);
                    mPromise.resolve(writableMap);
                    // Clearing the field stops a later result from settling a promise that has
                    // already been resolved.
                    mPromise = null;
                }
            } else if (REQUEST_CONSULTANT_SCORE == requestCode && mPromise != null) {
                mPromise.reject("E_CANCELED", "Rating screen closed without a rating");
                mPromise = null;
            }
        }
    };

    @Override
    public String getName() {
        return "ConsultantScoreModule";
    }

    @ReactMethod
    public void close() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @ReactMethod
    public void score(int bsid, int id, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            mPromise = promise;
            Intent intent = new Intent(activity, ConsultantScoreActivity.class);
            // Both ids are sent as string extras, so id 42 arrives as "42".
            intent.putExtra(ID, String.valueOf(id));
            intent.putExtra(BSID, String.valueOf(bsid));
            activity.startActivityForResult(intent, REQUEST_CONSULTANT_SCORE);
            Analytics.track(activity.getApplication(), activity.getClass().getSimpleName(), "myadviser_appraise");
        }
    }
}
