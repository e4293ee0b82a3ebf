// Stand-in for React Native's ReactApplicationContext: the app context native modules get, with
// the current activity and activity-result listeners (a host calls onHostResume/onActivityResult).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    private final CopyOnWriteArrayList<ActivityEventListener> activityEventListeners =
            new CopyOnWriteArrayList<ActivityEventListener>();
    /**
     * Held strongly and never cleared here, where React Native's context keeps the current
     * activity only through a weak reference.
     */
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The host activity came to the front and becomes the current one. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    /** The host activity got a result; every listener receives it. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
