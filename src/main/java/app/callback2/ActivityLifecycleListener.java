/*
 * Callback receiving an activity when it resumes and when it is destroyed.
 */
package app.callback2;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onActivityResumed(Activity activity);
    void onActivityDestroyed(Activity activity);
}
