/*
 * Reads the activities the app asked Android to start, as Robolectric records them on the
 * application's shadow. Each read takes its intent out of that record, so all these helpers share
 * one queue and see intents in start order. The task helpers build on the class filter: they pull
 * the task parcel handed to TaskActivity and reduce its uri.
 */
package com.evtetec.offer.testing;

import android.app.Application;
import android.content.Intent;

import com.evtetec.model.Task;
import com.evtetec.offer.task.TaskActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screens the app has started, as Android would have been asked to start them.
 */
public final class Started {

    private Started() {
    }

    /**
     * The next started activity's intent, or null.
     */
    public static Intent next(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Skips started activities until one of this class; null when there is none.
     */
    public static Intent next(Application app, Class<?> activity) {
        Intent intent;
        // Every intent read here leaves the queue, including those of other classes skipped on the
        // way, so a later call will not see them.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent without an explicit component never matches.
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The uri of the next task handed to TaskActivity (the app's in-app links), or null.
     */
    public static String nextTaskUri(Application app) {
        Intent intent = next(app, TaskActivity.class);
        if (intent == null) {
            return null;
        }
        Task task = intent.getParcelableExtra("task_data");
        return task == null ? null : task.uri;
    }

    /**
     * The scheme and path of the next task's uri (the host the app builds is left out), or null.
     */
    public static String nextTaskPath(Application app) {
        String uri = nextTaskUri(app);
        return uri == null ? null : android.net.Uri.parse(uri).getScheme() + ":" + android.net.Uri.parse(uri).getPath();
    }
}
